/*
 * Lets the user pick where recordings are stored from a single-choice list of provider accounts.
 * show() adds one tagged instance, onCreateDialog() builds the list and adapter and then starts
 * the adapter's loader, and onDestroy() stops it. The adapter calls onUpdate() for each row so the
 * row for the configured location appears checked. A tap either saves an enabled provider as the
 * location or, for a disabled one, hands over to SdCardConfirmationDialog, and the dialog closes
 * in both cases.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.storagereceiver;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.account.CheckProviderState;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.sdcard.SdCardConfirmationDialog;
import com.velnenor.androidapp.audiorecorder.activity.settingslist.ProviderListAdapter;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

/**
 * Dialog for choosing the file storage location.
 */
public class StorageReceiverDialog extends AureDialog implements
        AdapterView.OnItemClickListener,
        ProviderListAdapter.UpdateCallback {

    private static final String TAG = "StorageReceiverDialog";

    private ProviderListAdapter mListAdapter;

    private ListView mListView;

    /**
     * Launch dialog
     *
     * @param manager FragmentManager
     */
    public static void show(FragmentManager manager) {

        // Nothing happens for a null or destroyed manager, or when a dialog with this tag is
        // already present.
        if (manager != null && !manager.isDestroyed()) {

            if (manager.findFragmentByTag(TAG) == null) {
                StorageReceiverDialog dialog = StorageReceiverDialog.newInstance();

                manager.beginTransaction()
                        .add(dialog, TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Create new instance of Storage Receiver Dialog
     *
     * @return new instance
     */
    private static StorageReceiverDialog newInstance() {
        return new StorageReceiverDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = buildView();

        String title = getString(R.string.AURE_DIALOG_PREF_STORAGE_TITLE);

        // buildView() above creates mListAdapter, so it must run first or this call would hit a
        // null adapter.
        mListAdapter.initLoader();

        AlertDialog.Builder builder = getBuilderWithTitle(title);

        if (view != null) {
            builder.setView(view);
        }

        return builder.create();
    }

    /**
     * Build StorageReceiverDialog view.
     *
     * @return View
     */
    private View buildView() {

        FragmentActivity context = getActivity();

        // Inflated without a parent because AlertDialog.Builder.setView() attaches it later, so
        // the root's layout params are not applied.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_storage_receiver, null);

        mListAdapter = new ProviderListAdapter(context, getLoaderManager(), this);

        mListView = (ListView) view.findViewById(R.id.list);

        // Single choice mode makes setItemChecked() in onUpdate() leave only one row checked, the
        // one for the current location.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Account item = mListAdapter.getItem(position);

        if (item != null) {

            ProviderType provider = item.getProviderType();
            CheckProviderState checkProviderState = new CheckProviderState(provider);

            boolean isProviderEnabled = checkProviderState.isProviderEnabled();
            // An enabled provider is stored at once; for any disabled provider the SD card
            // confirmation dialog is shown, whatever the provider type.
            if (isProviderEnabled) {
                AuReApp.getModel().getSettingsModel().setLocationFileStorage(provider);
            } else {
                SdCardConfirmationDialog
                        .display(getActivity().getSupportFragmentManager());
            }
        }

        // Dismissed on every tap, including one on a position that yields no account.
        this.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader started in onCreateDialog() so it no longer delivers data to a
        // destroyed dialog.
        mListAdapter.destroyLoader();
    }

    @Override
    public void onUpdate(Context context, ItemAdapter<Account> adapter, int position, Account account) {

        ProviderType defaultProvider = AuReApp.getModel().getSettingsModel().getFileStorageLocation();
        // Checks the row when its provider equals the configured storage location and unchecks it
        // otherwise; with SDCARD configured, only the SDCARD row stays checked.
        mListView.setItemChecked(position, account.getProviderType() == defaultProvider);
    }
}
