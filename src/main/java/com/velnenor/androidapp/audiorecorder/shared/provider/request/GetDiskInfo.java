/*
 * Reads free-space figures from the provider on a worker thread and keeps them for
 * getDiskSpaceInfo. execute checks network requirements, then asks the provider interface for the
 * figures. If a provider error is caught, mInfo still receives a placeholder, so the getter does
 * not return null after that failure. An authentication failure also reports the account as
 * unauthenticated through the request operations.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import android.os.Looper;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request to retrieve and store information about the disk usage.
 * <br>
 * This request can be executed fire & forget mode if there is no use of this.
 */
public class GetDiskInfo extends ProviderRequest {

    /**
     * Null until execute runs; afterwards it holds the provider's figures or one of the two
     * placeholders.
     */
    private DiskSpaceInfo mInfo;

    public GetDiskInfo(Provider provider) {
        super(provider, true, null);
    }

    @Override
    protected boolean execute() {
        // The guard compares thread names rather than thread objects, so it rejects any thread
        // that carries the main thread's name; it throws instead of returning false.
        if (TextUtils.equals(Thread.currentThread().getName(),
                Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException(
                    "Cannot perform disk operation in main thread");
        }

        boolean success;
        try {
            RequestOperations requestOperations = getRequestOperations();
            requestOperations.checkNetworkRequirements(getProviderType());
            mInfo = getProviderInterface().getDiskSpaceInfo();
            success = true;
        } catch (ProviderAuthenticationException e) {
            // All three values are set to ERROR_WHILE_RETRIEVING so callers can tell an
            // authentication failure apart from other errors, which produce zeros.
            mInfo = new DiskSpaceInfo(DiskSpaceInfo.ERROR_WHILE_RETRIEVING,
                    DiskSpaceInfo.ERROR_WHILE_RETRIEVING, DiskSpaceInfo.ERROR_WHILE_RETRIEVING);
            getRequestOperations().onUnauth(getProviderType());
            success = false;
        } catch (ProviderException e) {
            mInfo = new DiskSpaceInfo(0L, 0L, 0L);
            success = false;
        }

        return success;
    }

    public DiskSpaceInfo getDiskSpaceInfo() {
        return mInfo;
    }
}
