/*
 * Asks the user to confirm deleting one recording, showing its quoted simple name in the message,
 * and on OK deletes it through the provider manager and ends multiple selection. The entry travels
 * in the fragment arguments and is copied into the saved state, so onCreateDialog can restore it
 * after recreation. An optional listener set through setListener hears the outcome of every button
 * click. The listener is not saved, so after recreation it stays null until it is set again.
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
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnDialogDismissedListener;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

import java.text.MessageFormat;

/**
 * AlertDialog asking to the user if the recording should be deleted by message.
 */
public class DeleteSingleDialog extends AureDialog
        implements DialogInterface.OnClickListener {

    public static final String TAG = "DeleteSingleDialog";

    private static final String ARGS_ENTRY = "args_entry";

    private Entry mEntry;
    /**
     * Held only in memory and cleared in onDestroy, so it does not outlive the fragment.
     */
    private OnDialogDismissedListener mListener;

    /**
     * Shows or commits the {@link DeleteSingleDialog}.
     *
     * @param manager The {@link FragmentManager} to be used.
     * @param entry The recording entry.
     */
    public static void show(final FragmentManager manager, final Entry entry) {
        // Without a usable manager there is nowhere to attach the dialog, so nothing happens.
        if (manager == null || manager.isDestroyed()) {
            return;
        }

        Fragment fragment = manager.findFragmentByTag(TAG);
        // Skips adding a second dialog while one with this tag already exists; the commit also
        // goes through after the host has saved its state.
        if (fragment == null) {
            manager.beginTransaction().add(newInstance(entry), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of the {@link DeleteSingleDialog}.
     *
     * @param entry The recording entry.
     * @return The {@link DeleteSingleDialog} instance.
     */
    public static DeleteSingleDialog newInstance(final Entry entry) {
        DeleteSingleDialog dialog = new DeleteSingleDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }

    /**
     * Set to the dialog a listener that will be notified when the dialog and the app state
     * were dismissed.
     *
     * @param listener The listener
     */
    public void setListener(final OnDialogDismissedListener listener) {
        mListener = listener;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // The entry must be present here, since its simple name is read further down.
            mEntry = (Entry) args.getParcelable(ARGS_ENTRY);
        } else {
            mEntry = (Entry) savedInstanceState.getParcelable(ARGS_ENTRY);
        }

        String title = getString(R.string.AURE_DIALOG_AUDIO_DELETE_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);

        String msg = getString(R.string.AURE_DIALOG_AUDIO_DELETE_MESSAGE);
        // MessageFormat fills the pattern's first argument with the name in double quotes, so a
        // simple name of track1 appears as "track1".
        builder.setMessage(MessageFormat.format(msg, "\"" + mEntry.getSimpleName() + "\""))
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mEntry != null) {
            outState.putParcelable(ARGS_ENTRY, mEntry);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Stays false for cancel or any other button, so the listener learns whether a deletion
        // was requested.
        boolean ok = false;

        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                AuReApp.getProviderManager().deleteFile(mEntry);
                AuReApp.getModel().getSelectionModel().setMultipleSelection(false);

                ok = true;
                break;

            case Dialog.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }

        // Called after both buttons, reporting true only after OK.
        if (mListener != null) {
            mListener.onDialogDismissed(ok);
        }
    }
}
