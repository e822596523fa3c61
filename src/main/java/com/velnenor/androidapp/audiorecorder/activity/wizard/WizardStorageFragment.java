/*
 * Lets the user pick where recordings are stored from a single-choice list of providers. A
 * ProviderListAdapter, whose loader runs between onStart and onStop, supplies Account rows and
 * calls onUpdate with a row position and its account, which checks the row whose provider equals
 * the stored file storage location. Tapping an enabled provider saves it as that location; tapping
 * a disabled one opens the SD card confirmation dialog instead.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.account.CheckProviderState;
import com.velnenor.androidapp.audiorecorder.activity.dialog.sdcard.SdCardConfirmationDialog;
import com.velnenor.androidapp.audiorecorder.activity.settingslist.ProviderListAdapter;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

/**
 * Wizard page for storage selection
 */
public class WizardStorageFragment extends Fragment implements AdapterView.OnItemClickListener, ProviderListAdapter.UpdateCallback {

    private ProviderListAdapter mAdapter;
    private ListView mListView;

    public WizardStorageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_storage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAdapter = new ProviderListAdapter(getActivity(), getLoaderManager(), this);
        mListView = (ListView) view.findViewById(R.id.storage_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with destroyLoader in onStop; onViewCreated must have run first because mAdapter
        // is created there.
        mAdapter.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();

        mAdapter.destroyLoader();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Account account = mAdapter.getItem(position);
        if (account != null) {
            final ProviderType location = account.getProviderType();
            // The enabled check is made at tap time, so the same row can save the location on one
            // tap and open the dialog on another if the provider's state changes in between.
            final boolean isEnabled = new CheckProviderState(location).isProviderEnabled();
            if (isEnabled) {
                AuReApp.getModel().getSettingsModel().setLocationFileStorage(location);
            } else {
                SdCardConfirmationDialog.display(getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onUpdate(final Context context, final ItemAdapter<Account> adapter, final int position, final Account data) {
        final ProviderType providerType = AuReApp.getModel().getSettingsModel().getFileStorageLocation();
        // Checks this row only when its provider equals the saved location and unchecks it
        // otherwise, so the list mirrors the stored setting rather than the last tap.
        mListView.setItemChecked(position, data.getProviderType() == providerType);
    }
}
