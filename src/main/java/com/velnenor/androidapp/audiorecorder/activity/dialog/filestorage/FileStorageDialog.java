/*
 * Shows a single-choice list of storage accounts and saves the picked provider as the file storage
 * location in the settings model. onCreateDialog inflates the list, creates the
 * ProviderListAdapter and starts its loader, and onDestroy destroys that loader. As the adapter
 * reports each bound row through onUpdate, the row is checked when its provider matches the saved
 * location. A click or a long click goes through selectStorage. It saves the provider only when
 * CheckProviderState reports it enabled, opens the SD card confirmation dialog otherwise, and
 * dismisses in either case.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.filestorage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
 * Handles the list dialog for selecting the file storage location.
 */
public class FileStorageDialog extends AureDialog implements AdapterView.OnItemClickListener, ProviderListAdapter.UpdateCallback,
        AdapterView.OnItemLongClickListener {
    /**
     * Fragment tag that show uses to detect an instance already added, so repeated calls don't
     * stack dialogs.
     */
    public static final String TAG = "FileStorageDialog";

    private ListView mListView;
    private ProviderListAdapter mListAdapter;

    /**
     * Displays the FileStorageDialog.
     * @param fragManager The FragmentManager for the Activity.
     */
    public static void show(FragmentManager fragManager) {
        // Does nothing when the manager is null or destroyed, or when a fragment with TAG already
        // exists. commitAllowingStateLoss lets the add go through even after the activity's state
        // has been saved.
        if (fragManager != null && !fragManager.isDestroyed()
                && fragManager.findFragmentByTag(TAG) == null) {
            fragManager.beginTransaction().add(newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of the dialog.
     * @return A new FileStorageDialog fragment.
     */
    private static FileStorageDialog newInstance() {
        return new FileStorageDialog();
    }

    /**
     * @see AureDialog#onCreateDialog(Bundle savedInstanceState)
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = buildView();

        // buildView must run first because it creates mListAdapter. The loader then fills the
        // list, and rows are checked through onUpdate.
        mListAdapter.initLoader();

        String titleText = getString(R.string.AURE_SETTINGS_FILE_STORAGE);
        AlertDialog.Builder builder = getBuilderWithTitle(titleText);
        if (view != null) {
            builder.setView(view);
        }

        return builder.create();
    }

    /**
     * Builds the view to the alert dialog.
     * @return View for the alert dialog builder.
     */
    private View buildView() {
        FragmentActivity activity = getActivity();
        // Inflated with a null parent because the AlertDialog builder attaches the view itself.
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_file_storage_list, null);
        mListAdapter = new ProviderListAdapter(activity, getLoaderManager(), this);
        mListView = (ListView) content.findViewById(R.id.list);
        // Single choice mode lets onUpdate's setItemChecked highlight one row as the current
        // location.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        return content;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectStorage(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader that onCreateDialog started through the adapter.
        mListAdapter.destroyLoader();
    }

    @Override
    public void onUpdate(Context context, ItemAdapter<Account> adapter, int index, Account data) {
        // Called for each row the adapter updates. The row is checked when its account's provider
        // equals the saved location and unchecked otherwise.
        ProviderType storage = AuReApp.getModel().getSettingsModel().getFileStorageLocation();
        mListView.setItemChecked(index, data.getProviderType() == storage);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectStorage(position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * Sets correct location to file storage setting.
     * @param index The dialog list adapter's index.
     */
    private void selectStorage(int index) {
        // When there is no account at the index, the setting stays unchanged, but the dialog is
        // still dismissed below.
        Account account = mListAdapter.getItem(index);
        if (account != null) {
            ProviderType providerType = account.getProviderType();
            boolean isEnabled = new CheckProviderState(providerType).isProviderEnabled();

            if(isEnabled) {
                AuReApp.getModel().getSettingsModel().setLocationFileStorage(providerType);
            } else {
                // A disabled provider leaves the setting unchanged and hands over to the SD card
                // confirmation dialog instead.
                SdCardConfirmationDialog.display(getActivity().getSupportFragmentManager());
            }
        }
        dismiss();
    }

}
