/*
 * Looks up where an entry's file lives on its provider, on a worker thread, and keeps the
 * FileLocation for getFileLocation. Network requirements are checked first. A provider error from
 * either step is swallowed, which makes execute return false and leaves the location null. A call
 * from a thread named like the main thread throws IllegalStateException before any lookup.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import android.os.Looper;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request to store location about a file.
 * <br>
 * This request can be executed fire & forget mode if there is no use of this.
 */
public class RetrieveFileLocation extends ProviderRequest {
    private final Entry mEntry;
    /**
     * Stays null when execute fails or has not run.
     */
    private FileLocation mLocation;

    public RetrieveFileLocation(Provider client, Entry entry) {
        super(client, true, null);
        mEntry = entry;
    }

    @Override
    protected boolean execute() {
        // Threads are matched by name, so the exception reaches the caller of execute instead of
        // turning into a false result.
        if (TextUtils.equals(Thread.currentThread().getName(),
                Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException(
                    "Cannot perform disk operation in main thread");
        }

        boolean success = false;

        try {
            RequestOperations requestOperations = getRequestOperations();
            requestOperations.checkNetworkRequirements(getProviderType());
            mLocation = getProviderInterface().retrieveFileLocation(mEntry);
            success = true;
        } catch (ProviderException ignore) {
        }

        return success;
    }

    public FileLocation getFileLocation() {
        return mLocation;
    }
}
