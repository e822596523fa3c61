/*
 * Asks the user to confirm using SD card storage and acts on the answer. display() attaches at
 * most one instance to a live FragmentManager under its tag, and onCreateDialog() builds an alert
 * whose Cancel and OK buttons both go to onClick(). Cancel starts a command that drops pending SD
 * card move-file operations and puts the storage setting back to its previous location. OK opens
 * the SD card path screen.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.sdcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.sdcard.SdCardPathActivity;
import com.velnenor.androidapp.common.command.AsyncCommand;

public class SdCardConfirmationDialog extends AureDialog implements DialogInterface.OnClickListener {

    private static final String TAG = "SdCardConfirmationDialog";

    /**
     * Display dialog if is possible
     *
     * @param fragmentManager fragmentManager
     */
    public static void display(FragmentManager fragmentManager) {
        // A null or destroyed manager leaves nowhere to attach the dialog, so the call does
        // nothing.
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            // The tag lookup keeps a second copy from stacking when display() is called again
            // while one is already attached.
            if (fragmentManager.findFragmentByTag(SdCardConfirmationDialog.TAG) == null) {
                SdCardConfirmationDialog fragment = SdCardConfirmationDialog.newInstance();
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of the transaction being lost if that saved state
                // is later restored.
                fragmentManager.beginTransaction()
                        .add(fragment, SdCardConfirmationDialog.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Get new instance
     *
     * @return SdCardConfirmationDialog
     */
    private static SdCardConfirmationDialog newInstance() {
        return new SdCardConfirmationDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.AURE_DIALOG_SDCARD_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);

        String message = getString(R.string.AURE_DIALOG_SDCARD_MESSAGE);
        builder.setMessage(message)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(android.R.string.ok, this);

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taps outside no longer close the dialog, so it ends through a button or the back key,
        // and the back key triggers neither branch of onClick().
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Cancelling undoes the SD card choice: queued moves to the SD card are dropped
                // and the storage location returns to the one set before it.
                new RemoveMoveOperations(getActivity()).start();
                AuReApp.getModel().getSettingsModel().updateToPreviousFileStorageLocation();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                SdCardPathActivity.startActivity(getContext(), "external recordings");
                break;

            default:
                break;
        }
    }

    /**
     * Removes move operations when the confirmation is cancelled.
     */
    private class RemoveMoveOperations extends AsyncCommand {

        /**
         * @param context The context
         */
        public RemoveMoveOperations(Context context) {
            super(context, null);
        }

        /**
         * Asks the operation model to remove MOVE_FILE operations for the SDCARD provider, then
         * returns true whatever the removal did, so the command always reports success.
         */
        @Override
        protected boolean execute() {
            AuReApp.getModel().getOperationModel()
                    .removeOperation(OperationType.MOVE_FILE, ProviderType.SDCARD);
            return true;
        }
    }
}
