/*
 * Asks the provider interface to begin authentication and stores the returned account in the
 * account model, reporting success only when an account came back.
 */
package com.velnenor.androidapp.audiorecorder.provider.request.authentication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request executor that start the provider authentication process.
 */
public class StartAuthentication extends ProviderRequest {

    /**
     * The default constructor.
     *
     * @param provider The provider that should be used.
     * @param listener The listener of the request.
     */
    public StartAuthentication(@NonNull Provider provider,
            @Nullable ProviderRequest.RequestListener listener) {
        super(provider, false, listener);
    }

    @Override
    protected boolean execute() {
        boolean result = false;
        try {
            // Unlike finishing authentication, the account is inserted without setting its state
            // here, so it keeps whatever state the interface gave it.
            Account account = getProviderInterface().startAuthentication();
            // Both catch blocks swallow the error, so a thrown exception and a null account both
            // end with nothing inserted and a false result.
            if (account != null) {
                AuReApp.getModel().getAccountModel().insert(account);
                result = true;
            }
        } catch (ProviderAuthenticationException ignore) {
        } catch (ProviderException ignore) {
        }

        return result;
    }
}
