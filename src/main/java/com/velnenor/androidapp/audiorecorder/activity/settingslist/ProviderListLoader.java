/*
 * Loads a cursor of authorized accounts from the account model and keeps it current. It watches
 * the cursor's own data and also the settings model's URI, so a change to either makes the loader
 * requery.
 */
package com.velnenor.androidapp.audiorecorder.activity.settingslist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.common.activity.loader.SupportCursorLoader;

/**
 * Loader to fetch the authorized provider accounts.
 */
public class ProviderListLoader extends SupportCursorLoader {

    /**
     * Constructs the provider list loader using specified context.
     *
     * @param context valid context, not null.
     */
    public ProviderListLoader(Context context) {
        super(context);
    }

    @Override
    protected Cursor doQuery() {
        // The base loader calls this for each load or reload.
        return AuReApp.getModel().getAccountModel().getAuthorizedAccounts();
    }

    @Override
    protected void registerContentObserver(Cursor cursor, ContentObserver observer) {
        super.registerContentObserver(cursor, observer);
        ContentResolver resolver = getContext().getContentResolver();
        SettingsModel settings = AuReApp.getModel().getSettingsModel();
        // notifyForDescendants is false, so only changes notified on exactly this settings URI
        // reach the observer, not changes on its child URIs.
        resolver.registerContentObserver(settings.getUri(), false, observer);
    }
}
