package com.velnenor.androidapp.audiorecorder.activity.dialog.datatransfer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;

/**
 * Dialog Fragment that shows the current available data transfer modes {@link DataTransferResource}.
 */
public class DataTransferDialog extends AureDialog
        implements DataTransferAdapter.OnOptionSelectedListener {

    public static final String TAG = "DataTransferDialog";

    private DataTransferAdapter mAdapter;

    /**
     * Shows or commits the {@link DataTransferDialog}.
     *
     * @param manager The {@link FragmentManager} to be used.
     */
    public static void show(final FragmentManager manager) {
        // Nothing is shown without a live manager.
        if (manager == null || manager.isDestroyed()) {
            return;
        }

        Fragment fragment = manager.findFragmentByTag(TAG);
        // The tag lookup keeps repeated calls from stacking a second dialog. Allowing state loss
        // lets the commit run after state is saved, but the dialog may then not be restored.
        if (fragment == null) {
            manager.beginTransaction().add(newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of the {@link DataTransferDialog}.
     *
     * @return The {@link DataTransferDialog} instance.
     */
    private static DataTransferDialog newInstance() {
        return new DataTransferDialog();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = buildView();

        String title = getString(R.string.AURE_SETTINGS_DATA_TRANSFER);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view);
        }

        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter exists only after onCreateDialog has built the view.
        mAdapter.onDestroy();
        mAdapter = null;
    }

    /**
     * Builds and sets up the initial view and this dialog.
     * @return The view.
     */
    private View buildView() {
        Activity context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_mode, null);

        ListView listView = (ListView) view.findViewById(R.id.list);

        mAdapter = new DataTransferAdapter(context, listView,  this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mAdapter);
        // Single choice mode lets the adapter's setItemChecked mark exactly one row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return view;
    }

    @Override
    public void onOptionSelected() {
        // Any selection closes the dialog. The adapter has already stored the chosen mode.
        dismiss();
    }
}
