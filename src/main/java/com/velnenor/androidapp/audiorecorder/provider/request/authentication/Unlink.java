/*
 * Unlinks a provider through its interface and then clears local data, removing the account
 * model's record for that provider type and the entries stored under it.
 */
package com.velnenor.androidapp.audiorecorder.provider.request.authentication;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request executor that clean the provider data.
 */
public class Unlink extends ProviderRequest {

    /**
     * The default constructor.
     *
     * @param provider The provider that should be used.
     */
    public Unlink(Provider provider) {
        super(provider);
    }

    @Override
    protected boolean execute() {
        boolean result = false;
        try {
            // Local data is cleared only after unlink() returns; if it throws ProviderException,
            // the model is left unchanged and the result stays false.
            getProviderInterface().unlink();

            AuReModel model = AuReApp.getModel();
            model.getAccountModel().unlink(getProviderType());
            model.getEntryModel().delete(getProviderType());
            result = true;
        } catch (ProviderException ignore) {
        }

        return result;
    }
}
