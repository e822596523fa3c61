/*
 * Adapts the account for the configured storage location for a list, fed by a
 * StorageReceiverLoader, and reacts to each delivered account in update().
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.storagereceiver;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

import de.greenrobot.event.EventBus;

/**
 * The adapter to use in the Storage Receiver Dialog List.
 */
public class StorageReceiverAdapter extends SupportDataAdapter<Account> {

    /**
     * @param context       The context
     * @param loaderManager The loaderManager
     */
    public StorageReceiverAdapter(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    @Override
    protected void update(Context context, Account account) {

        if (account != null) {

            // An unauthenticated storage account makes storage fall back to PUBLIC and is posted
            // on the default EventBus for subscribers; a null or authenticated account changes
            // nothing.
            if (account.getState() == Account.AccountState.UNAUTHENTICATED) {

                AuReApp.getModel().getSettingsModel().setLocationFileStorage(ProviderType.PUBLIC);

                EventBus.getDefault().post(account);
            }
        }
    }

    @Override
    protected SupportDataLoader<Account> onCreateLoader(Context context) {

        SupportDataLoader<Account> loader = new StorageReceiverLoader(context);

        // Throttling groups bursts of change notifications, which can arrive from both the
        // settings URI and the account URI the loader observes.
        loader.setUpdateThrottle(200);

        return loader;
    }
}
