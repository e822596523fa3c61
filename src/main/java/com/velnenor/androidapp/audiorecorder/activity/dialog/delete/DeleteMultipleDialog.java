/*
 * Asks the user to confirm deleting a batch of recordings and, on OK, passes the list to the
 * provider manager and leaves multiple-selection mode. show adds the fragment only when none with
 * the same tag exists, and newInstance stores the entries in the arguments. onCreateDialog reads
 * them from saved state when present and from the arguments otherwise. onSaveInstanceState writes
 * the list under the same key, so the entries survive recreation.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.delete;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

import java.util.ArrayList;

/**
 * AlertDialog asking to the user if the recordings should be deleted.
 */
public class DeleteMultipleDialog extends AureDialog
        implements DialogInterface.OnClickListener {

    public static final String TAG = "DeleteMultipleDialog";

    /**
     * One key serves both the arguments bundle and the saved state bundle.
     */
    private static final String ARGS_ENTRY = "args_entry";

    private ArrayList<Entry> mEntries;

    /**
     * Shows or commits the {@link DeleteMultipleDialog}.
     *
     * @param manager The {@link FragmentManager} to be used.
     * @param entries The recording entries.
     */
    public static void show(final FragmentManager manager,
                            ArrayList<Entry> entries) {
        // A missing or destroyed manager cannot host the dialog, so the call is silently dropped.
        if (manager == null || manager.isDestroyed()) {
            return;
        }

        Fragment fragment = manager.findFragmentByTag(TAG);
        // An existing fragment under the same tag means the dialog is already showing or pending,
        // so no second copy is added; the commit is allowed even after the host has saved its
        // state.
        if (fragment == null) {
            manager.beginTransaction().add(newInstance(entries), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of the {@link DeleteMultipleDialog}.
     *
     * @param entries The recording entries.
     * @return        The {@link DeleteMultipleDialog} instance.
     */
    private static DeleteMultipleDialog newInstance(final ArrayList<Entry> entries) {
        DeleteMultipleDialog dialog = new DeleteMultipleDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGS_ENTRY, entries);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mEntries = args.getParcelableArrayList(ARGS_ENTRY);
        } else {
            mEntries = savedInstanceState.getParcelableArrayList(ARGS_ENTRY);
        }

        String title = getString(R.string.AURE_DELETE_MULTIPLE_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);

        builder.setMessage(R.string.AURE_DELETE_MULTIPLE_TEXT)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taps outside the dialog no longer cancel it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mEntries != null) {
            outState.putParcelableArrayList(ARGS_ENTRY, mEntries);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // An empty or missing list skips the deletion, but selection mode is still turned
                // off below.
                if (mEntries != null && mEntries.size() > 0) {
                    AuReApp.getProviderManager().deleteFile(mEntries);
                }

                AuReApp.getModel().getSelectionModel().setMultipleSelection(false);
                break;

            case Dialog.BUTTON_NEGATIVE:
                // Cancel deletes nothing and leaves the selection mode as it was.
                dialog.dismiss();
                break;
        }
    }
}
