package com.velnenor.androidapp.audiorecorder.provider.request.authentication;

import android.content.Intent;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request executor that finish the authentication process.
 */
public class FinishAuthentication extends ProviderRequest {

    private final Intent mData;

    /**
     * Finish the device authentication process.
     *
     * @param provider The provider that should be used.
     * @param data The data from the authentication process.
     */
    public FinishAuthentication(Provider provider, Intent data) {
        super(provider);
        mData = data;
    }

    @Override
    protected boolean execute() {
        boolean result = false;
        try {
            // The account is stored only when the provider returns one. A null result or a
            // ProviderException makes the request report false and leaves the account model
            // unchanged.
            Account account = getProviderInterface().finishAuthentication(mData);
            if (account != null) {
                // The state is set before the insert, so the stored record is already marked as
                // logged in.
                account.setState(Account.AccountState.LOGGED);
                AuReApp.getModel().getAccountModel().insert(account);
                result = true;
            }
        } catch (ProviderException ignored) {
        }

        return result;
    }
}
