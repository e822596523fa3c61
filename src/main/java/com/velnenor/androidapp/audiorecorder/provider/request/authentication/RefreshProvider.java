/*
 * Brings the stored account of one provider type in line with the storage state its provider
 * interface reports, then asks the provider to sync. It makes sure an account exists before
 * reading its state, maps the storage state to one account state, writes that state to the account
 * model and calls sync last. The request always reports success.
 */
package com.velnenor.androidapp.audiorecorder.provider.request.authentication;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.AccountModel;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.common.model.file.StorageState;

/**
 * Provider request executor that refresh a provider, in case of a change in connectivity state.
 */
public class RefreshProvider extends ProviderRequest {

    /**
     * The constructor.
     *
     * @param provider The provider that should be used.
     */
    public RefreshProvider(Provider provider) {
        super(provider);
    }

    @Override
    protected boolean execute() {
        ProviderInterface providerInterface = getProviderInterface();
        AuReModel model = AuReApp.getModel();
        AccountModel accountModel = model.getAccountModel();
        ProviderType providerType = getProviderType();
        ProviderType fileStorageLocation = model.getSettingsModel().getFileStorageLocation();

        // Creating and inserting a default account when none exists lets the branches below call
        // account.getState() without a null check.
        Account account = accountModel.getAccount(providerType);
        if (account == null) {
            account = Account.createAccount(providerType);
            accountModel.insert(account);
        }

        Account.AccountState state = null;
        // AVAILABLE and PENDING both map to LOGGED; any other state becomes UNAUTHENTICATED only
        // when the account already had a state other than NOT_SET, so a provider that was never
        // set up stays NOT_SET.
        StorageState storageState = providerInterface.getState();
        if (storageState == StorageState.AVAILABLE) {
            state = Account.AccountState.LOGGED;
        } else if (storageState == StorageState.PENDING) {
            state = Account.AccountState.LOGGED;
            // A pending provider that is the storage location is reported as unauthenticated
            if (fileStorageLocation == providerType) {
                getRequestOperations().onUnauth(getProviderType());
            }
        } else if (account.getState() != Account.AccountState.NOT_SET) {
            state = Account.AccountState.UNAUTHENTICATED;
            // Stop playback of an entry stored on the unauthenticated provider
            Entry playerEntry = model.getPlayerModel().getPlayerInfo().getEntry();

            // The null check covers an empty player, and any entry from this provider type stops
            // playback.
            if (playerEntry != null && playerEntry.getProviderType() == account.getProviderType()) {
                AuReApp.getMediaPlayerAPI().stop();
            }
        } else {
            state = Account.AccountState.NOT_SET;
        }

        // Each of the four branches sets exactly one non-null state, which is written once here.
        accountModel.updateAccountState(providerType, state);

        // Sync runs whichever branch was taken.
        getProvider().sync();

        return true;
    }
}
