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
 * Data Adapter to handle the authorized provider accounts.
 */
public class ProviderListAdapter extends SupportDataListAdapter<Account> {

    /**
     * Allows sideeffects after views has updated.
     */
    public interface UpdateCallback {
        /**
         * Despite the interface comment, this is called before super.update, on every item update.
         */
        void onUpdate(Context context, ItemAdapter<Account> adapter, int position, Account data);
    }

    /**
     * Callback invoked before each item is updated, may be null.
     */
    private final UpdateCallback mUpdateCallback;

    /**
     * Constructs the provider list adapter with the specified parameters.
     *
     * @param context        the context used to interact with the system.
     * @param loaderManager  the loader interface for managing loaders.
     * @param updateCallback the callback defining side effects on update.
     */
    public ProviderListAdapter(Activity context, LoaderManager loaderManager, UpdateCallback updateCallback) {
        super(context, loaderManager);
        // May be null, in which case updates run with no side effects.
        mUpdateCallback = updateCallback;
    }

    @Override
    protected Account fromCursor(Cursor cursor) {
        return AuReApp.getModel().getAccountModel().fromCursor(cursor);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.item_settings, null, false);
    }

    @Override
    protected ItemAdapter<Account> newItemAdapter(Context context, View view, int viewType) {
        SettingsViewHolder viewHolder = new SettingsViewHolder(view);
        return new ProviderListItem(viewHolder);
    }

    @Override
    protected Loader<Cursor> onCreateLoader(Context context) {
        // Its cursor holds only authorized accounts, not every account.
        return new ProviderListLoader(context);
    }

    @Override
    protected void update(Context context, ItemAdapter<Account> adapter, int position, Account data) {
        // The callback runs first, so super.update comes after whatever it does to the item.
        if (mUpdateCallback != null) {
            mUpdateCallback.onUpdate(context, adapter, position, data);
        }
        // Item rendering is left to the base class after the callback.
        super.update(context, adapter, position, data);
    }

}
