package com.velnenor.androidapp.audiorecorder.activity.settingslist;

import android.content.Context;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.SupportCursorLoader;

/**
 * Loader to fetch the cloud storage accounts, linked or not; the local storages are not among
 * them. The cursor follows the account table, so linking or unlinking reloads it.
 */
public class AccountListLoader extends SupportCursorLoader {

    /**
     * Constructs the account list loader using specified context.
     *
     * @param context valid context, not null.
     */
    public AccountListLoader(Context context) {
        super(context);
    }

    @Override
    protected Cursor doQuery() {
        return AuReApp.getModel().getAccountModel().getRemoteAccounts();
    }
}
