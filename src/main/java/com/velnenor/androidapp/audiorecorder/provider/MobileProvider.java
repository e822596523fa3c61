/*
 * Turns storage actions into request objects for the ProviderInterface wrapped by the shared
 * Provider base. The refresh and edit actions build a ProviderRequest bound to this provider,
 * attach the shared RequestOperations and add it to the RequestQueue for its OperationType, taken
 * from the map given to the constructor. Retry is queued without attaching operations. The three
 * authentication actions skip the queues and start their request at once. The map must hold a
 * queue for every OperationType used here, or get returns null and addRequest throws a
 * NullPointerException.
 */
package com.velnenor.androidapp.audiorecorder.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velnenor.androidapp.audiorecorder.provider.request.RetryOperation;
import com.velnenor.androidapp.audiorecorder.provider.request.authentication.FinishAuthentication;
import com.velnenor.androidapp.audiorecorder.provider.request.authentication.RefreshProvider;
import com.velnenor.androidapp.audiorecorder.provider.request.authentication.StartAuthentication;
import com.velnenor.androidapp.audiorecorder.provider.request.authentication.Unlink;
import com.velnenor.androidapp.audiorecorder.provider.request.edit.CropAudio;
import com.velnenor.androidapp.audiorecorder.provider.request.edit.Normalization;
import com.velnenor.androidapp.audiorecorder.provider.request.edit.WindFilter;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestQueue;

import java.util.Map;

/**
 * Mobile provider implementation.
 *
 * It used to separate Internal and Local storage providers from the Cloud providers.
 */
public class MobileProvider extends Provider {

    /**
     * Creates a new instance of MobileProvider.
     *
     * @param context the application context.
     * @param providerInterface the provider where the operations should be executed.
     * @param queues the list of queues where the requests might be added.
     * @param requestOperations operations to be performed by the requests.
     */
    public MobileProvider(Context context, ProviderInterface providerInterface,
                          Map<OperationType, RequestQueue> queues,
                          RequestOperations requestOperations) {
        // The mQueues and mRequestOperations fields used by the methods below are not declared in
        // this class and come from Provider.
        super(context, providerInterface, queues, requestOperations);
    }

    /**
     * Queued on the SYNC queue, so refreshes of this provider are separate from the edit queues.
     */
    public void refresh() {
        ProviderRequest request = new RefreshProvider(this);
        // Operations are attached before the request is handed to the queue, so they are already
        // set when the queue gets it.
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.SYNC).addRequest(request);
    }

    /**
     * Queued on the WIND_FILTER queue, which is separate from the NORMALIZE and CROP_FILE queues.
     */
    public void applyFilter(@NonNull Entry srcEntry) {
        ProviderRequest wftRequest = new WindFilter(this, srcEntry);
        wftRequest.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.WIND_FILTER).addRequest(wftRequest);
    }

    public void normalize(@NonNull Entry srcEntry) {
        ProviderRequest request = new Normalization(this, srcEntry);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.NORMALIZE).addRequest(request);
    }

    /**
     * deltaStart and deltaEnd are passed to CropAudio unchanged; no range or order check happens
     * here.
     */
    public void crop(@NonNull Entry srcEntry, double deltaStart, double deltaEnd) {
        ProviderRequest cropRequest = new CropAudio(this, srcEntry, deltaStart, deltaEnd);
        cropRequest.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.CROP_FILE).addRequest(cropRequest);
    }

    public void retry(Entry entry) {
        // Unlike the other queued requests, this one is added to the RETRY queue without a call to
        // setRequestOperations.
        ProviderRequest retryRequest = new RetryOperation(this, entry);
        mQueues.get(OperationType.RETRY).addRequest(retryRequest);
    }

    public void startAuthentication(@Nullable ProviderRequest.RequestListener listener) {
        // The listener may be null. The request is started directly rather than queued, so it is
        // not ordered with queued work.
        new StartAuthentication(this, listener).start();
    }

    public void unlink() {
        new Unlink(this).start();
    }

    public void finishAuthentication(@Nullable Intent data) {
        // data may be null and is passed through unchanged.
        new FinishAuthentication(this, data).start();
    }

}
