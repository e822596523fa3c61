package com.velnenor.androidapp.audiorecorder.activity.account;

import android.support.v4.app.Fragment;

import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * Told when the user picks a storage account to link or unlink.
 */
public interface OnAccountPreferenceListener {

    /**
     * Called when the user picks an account that is not linked, to sign in to it.
     *
     * @param fragment The fragment that hosts the sign in.
     * @param provider The provider of the account.
     */
    void onAccountSelected(Fragment fragment, ProviderType provider);

    /**
     * Called when the user picks a linked account, to unlink it.
     *
     * @param fragment The fragment that hosts the confirmation.
     * @param account The account.
     */
    void onUnlinkRequested(Fragment fragment, Account account);
}
