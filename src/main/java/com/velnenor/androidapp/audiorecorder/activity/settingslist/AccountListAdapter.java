package com.velnenor.androidapp.audiorecorder.activity.settingslist;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;
import com.velnenor.androidapp.common.activity.adapter.SupportDataListAdapter;

/**
 * Adapter handling the cursor containing the cloud provider data.
 */
public class AccountListAdapter extends SupportDataListAdapter<Account> {

    /**
     * Constructs the account list adapter with the specified parameters.
     *
     * @param context the context used to interact with the system.
     * @param loaderManager manager for the loader querying the data.
     */
    public AccountListAdapter(Activity context, LoaderManager loaderManager) {
        // Unlike the general adapter, this one holds no grid; its rows come from the loader.
        super(context, loaderManager);
    }

    @Override
    protected Account fromCursor(Cursor cursor) {
        // The account model turns each cursor row into an Account, which ProviderListAdapter does
        // the same way.
        return AuReApp.getModel().getAccountModel().fromCursor(cursor);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, int viewType) {
        // Uses the same item_settings layout as ProviderListAdapter, so both can use
        // SettingsViewHolder.
        return inflater.inflate(R.layout.item_settings, null, false);
    }

    @Override
    protected ItemAdapter<Account> newItemAdapter(Context context, View view, int viewType) {
        SettingsViewHolder viewHolder = new SettingsViewHolder(view);
        // A new item adapter is made for each new view, and it wraps that view's holder.
        return new AccountListItem(viewHolder);
    }

    @Override
    protected Loader<Cursor> onCreateLoader(Context context) {
        // Lists every account the loader returns. ProviderListAdapter instead uses a loader for
        // authorized accounts only.
        return new AccountListLoader(context);
    }
}
