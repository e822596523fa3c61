/*
 * Lets the user pick a storage account and moves a list of entries to that account's provider. The
 * entries travel in the fragment arguments and are kept across recreation through saved state.
 * ProviderListAdapter loads the accounts and calls onUpdate for each row, where the row of the
 * provider all entries already share is checked. A click or long click runs moveFile, which either
 * starts the move or, when the provider is not enabled, shows SdCardConfirmationDialog and queues
 * the entries as pending moves, then dismisses.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.move;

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
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog that displays the list of the {@link ProviderType}.
 * When the user clicks, the files are moved to the selected {@link ProviderType}.
 */
public class MoveFileDialog extends AureDialog implements AdapterView.OnItemClickListener,
        ProviderListAdapter.UpdateCallback, AdapterView.OnItemLongClickListener {

    private static final String ARGS_ENTRY = "args_entry";

    public static final String TAG = "MoveFileDialog";

    private ProviderListAdapter mAdapter;

    private ListView mListView;

    private ArrayList<Entry> mEntries;

    /**
     * Display a MoveFileDialog.
     *
     * @param manager a FragmentManager this dialog should use.
     * @param entries a list of entries that will be moved.
     */
    public static void show(FragmentManager manager, ArrayList<Entry> entries) {
        // Opens nothing when the manager is null or destroyed or a dialog with this tag is already
        // added, so at most one is shown; commitAllowingStateLoss lets the add go through after
        // state has been saved.
        if (manager != null && !manager.isDestroyed() && manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(newInstance(entries), TAG).commitAllowingStateLoss();
        }
    }

    private static MoveFileDialog newInstance(ArrayList<Entry> entries) {
        MoveFileDialog dialog = new MoveFileDialog();
        Bundle bundle = new Bundle();
        // Entries go into the arguments bundle, which the fragment keeps when it is recreated.
        bundle.putParcelableArrayList(ARGS_ENTRY, entries);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null bundle means a first creation, so entries come from the arguments; after
        // recreation they come from the copy written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mEntries = getArguments().getParcelableArrayList(ARGS_ENTRY);
        } else {
            mEntries = savedInstanceState.getParcelableArrayList(ARGS_ENTRY);
        }

        String title = getString(R.string.AURE_DIALOG_MOVE_TITLE);
        View view = buildView();
        // initLoader must follow buildView, which is where mAdapter is created.
        mAdapter.initLoader();

        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view);
        }
        return builder.create();
    }

    /**
     * Save the instance.
     *
     * @param outState the state to save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Entries are saved only when present, so a recreated dialog may read a null list from
        // savedInstanceState.
        if (mEntries != null) {
            outState.putParcelableArrayList(ARGS_ENTRY, mEntries);
        }
        super.onSaveInstanceState(outState);
    }

    private View buildView() {
        FragmentActivity context = getActivity();
        View view = context.getLayoutInflater().inflate(R.layout.dialog_move_list, null);
        mAdapter = new ProviderListAdapter(getActivity(), getLoaderManager(), this);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        moveFile(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.destroyLoader();
        mAdapter = null;
        mEntries = null;
        mListView = null;
    }

    @Override
    public void onUpdate(Context context, ItemAdapter<Account> adapter, int position, Account data) {
        ProviderType providerType = fromSamePlace(mEntries);
        if (providerType == null) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        boolean checked = data.getProviderType() == providerType;
        mListView.setItemChecked(position, checked);
    }

    /**
     * Returns the provider shared by all entries, or null. The first entry fixes the candidate and
     * each match is counted; for providers A, A, B the candidate is A with count 2, which differs
     * from size 3, so null is returned. An empty list also returns null, with count 0 equal to
     * size 0.
     */
    private ProviderType fromSamePlace(List<Entry> entries) {
        ProviderType type = null;
        int count = 0;
        for (Entry entry : entries) {
            if (type == null) {
                type = entry.getProviderType();
            }
            if (type == entry.getProviderType()) {
                count++;
            }
        }
        if (count != entries.size()) {
            type = null;
        }
        return type;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        moveFile(position);
        return true;
    }

    private void moveFile(int position) {
        Account account = mAdapter.getItem(position);
        if (account != null) {
            ProviderType location = account.getProviderType();
            // Whether the move runs now depends on the chosen provider being enabled, as reported
            // by CheckProviderState.
            boolean isSdCardAvailable = new CheckProviderState(location).isProviderEnabled();
            if (isSdCardAvailable) {
                AuReApp.getProviderManager().moveFile(mEntries, location);
                AuReApp.getAnalyticsManager().sendMoveOption(location);
            } else {
                SdCardConfirmationDialog.display(getActivity().getSupportFragmentManager());
                AuReApp.getModel().getPendingMoveModel().addEntries(mEntries);
            }
            // Multiple selection is turned off after either outcome, but only when the position
            // mapped to an account.
            AuReApp.getModel().getSelectionModel().setMultipleSelection(false);
        }
        // The dialog closes even when the position maps to no account.
        dismiss();
    }

}
