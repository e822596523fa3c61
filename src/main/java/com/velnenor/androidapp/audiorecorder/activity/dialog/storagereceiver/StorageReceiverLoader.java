/*
 * Loads the account for the configured storage location. Content observers on the settings URI and
 * the account URI trigger a reload when either changes.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.storagereceiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * The loader for the Storage Receiver Dialog data.
 */
public class StorageReceiverLoader extends SupportDataLoader<Account> {

    /**
     * @param context The context
     */
    public StorageReceiverLoader(Context context) {
        super(context);
    }

    @Override
    protected Account loadData() {
        // Names the worker thread after this class so it can be told apart in thread dumps and
        // debuggers.
        Thread.currentThread().setName(getClass().getName());

        // The location read from settings picks which account is returned, so a settings change
        // alone can change the result.
        ProviderType defaultLocation = AuReApp.getModel().getSettingsModel().getFileStorageLocation();
        Account account = AuReApp.getModel().getAccountModel().getAccount(defaultLocation);

        return account;
    }

    /**
     * Nothing is released for an Account.
     */
    @Override
    public void release(Account data) {
    }

    @Override
    protected void registerContentObserver(Account data, ContentObserver observer) {
        // The application context's resolver is used so the registrations are not tied to an
        // activity.
        ContentResolver resolver = getContext().getApplicationContext().getContentResolver();

        // One observer watches both URIs with notifyForDescendants false, so only changes notified
        // on exactly these URIs trigger a reload.
        resolver.registerContentObserver(
                AuReApp.getModel().getSettingsModel().getUri(),
                false,
                observer);
        resolver.registerContentObserver(
                AuReApp.getModel().getAccountModel().getUri(),
                false,
                observer);
    }
}
