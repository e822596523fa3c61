package com.velnenor.androidapp.audiorecorder.activity.account;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.model.file.StorageState;

/**
 * Helper class to check for a {@link StorageState}.
 */
public class CheckProviderState {

    private final ProviderType mProvider;

    /**
     * Constructor.
     *
     * @param provider {@link ProviderType}.
     */
    public CheckProviderState(ProviderType provider) {
        mProvider = provider;
    }

    /**
     * @return True if the provider is not pending (waiting for authentication)
     */
    public boolean isProviderEnabled() {
        boolean result = false;
        // A null provider counts as enabled. Otherwise only a provider whose state is PENDING is
        // reported as not enabled.
        if (mProvider == null) {
            result = true;
        } else {
            StorageState storageState = AuReApp.getProviderManager().getProvider(mProvider).getState();
            if (storageState != StorageState.PENDING) {
                result = true;
            }
        }
        return result;
    }
}
