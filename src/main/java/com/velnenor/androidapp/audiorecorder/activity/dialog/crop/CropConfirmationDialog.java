package com.velnenor.androidapp.audiorecorder.activity.dialog.crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.command.RemoveUiOperationsCommand;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Defines a dialog asking for user's confirmation on cropping.
 */
public class CropConfirmationDialog extends AureDialog
        implements DialogInterface.OnClickListener {

    /** The tag for the crop confirmation DialogFragment */
    public static final String TAG = "CropConfirmationDialog";

    /** The key for the linked entry argument */
    private static final String ARGS_ENTRY = "args_entry";

    /** The key for the linked start time argument */
    private static final String ARGS_START_TIME = "args_start_time";

    /** The key for the linked end time argument */
    private static final String ARGS_END_TIME = "args_end_time";

    /** The linked entry */
    private Entry mEntry;

    /** The linked start time */
    private int mStartTime;

    /** The linked end time */
    private int mEndTime;


    /**
     * Creates a new dialog and shows it.
     *
     * @param fragmentManager The FragmentManager that manages the DialogFragment.
     */
    public static void show(FragmentManager fragmentManager, Entry entry, int startTime,
            int endTime) {
        CropConfirmationDialog.newInstance(entry, startTime, endTime)
                .show(fragmentManager, TAG);
    }

    /**
     * Creates an dialog for cropping recording.
     *
     * @return The dialog instance with arguments set.
     */
    private static CropConfirmationDialog newInstance(Entry entry, int startTime, int endTime) {
        CropConfirmationDialog dialog = new CropConfirmationDialog();
        Bundle bundle = new Bundle();

        bundle.putParcelable(ARGS_ENTRY, entry);
        // Start is seconds from the beginning. End is seconds trimmed off the end of the
        // recording, as produced by RangeBarController, not an absolute position.
        bundle.putInt(ARGS_START_TIME, startTime);
        bundle.putInt(ARGS_END_TIME, endTime);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // First creation reads the arguments. After recreation, the values written in
        // onSaveInstanceState are used. Both bundles share the same keys.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mEntry = args.getParcelable(ARGS_ENTRY);
            mStartTime = args.getInt(ARGS_START_TIME);
            mEndTime = args.getInt(ARGS_END_TIME);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
            mStartTime = savedInstanceState.getInt(ARGS_START_TIME);
            mEndTime = savedInstanceState.getInt(ARGS_END_TIME);
        }


        String title = getString(R.string.AURE_RECORDINGS_CROP_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        builder.setView(R.layout.dialog_crop_confirmation).setPositiveButton(android.R.string.ok,
                this).setNegativeButton(android.R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_ENTRY, mEntry);
        outState.putInt(ARGS_START_TIME, mStartTime);
        outState.putInt(ARGS_END_TIME, mEndTime);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Captured before dismiss() so the cleanup below still has a context to work from. It is
        // null when the fragment is no longer attached.
        Activity currentActivity = getActivity();
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
                break;
            case Dialog.BUTTON_POSITIVE:
                // Passes the same start seconds and trimmed-end seconds the range bar produced.
                // The crop itself is left to the provider manager.
                AuReApp.getProviderManager().cropFile(mEntry, mStartTime, mEndTime);
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every button, so UI operations are cleared whether or not the crop was
        // confirmed. The application context outlives this dialog.
        if (currentActivity != null) {
            new RemoveUiOperationsCommand(currentActivity.getApplicationContext(), null).start();
        }
    }
}
