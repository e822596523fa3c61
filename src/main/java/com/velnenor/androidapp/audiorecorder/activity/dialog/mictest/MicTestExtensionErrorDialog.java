/*
 * Shows the microphone error message with an OK button that dismisses it. MicTestAdapter opens it
 * when the loader data carries an extension operation. show adds at most one instance under this
 * class's own TAG, which is separate from the one used by MicTestErrorDialog.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.mictest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;

/**
 * Error dialog for the mic test.
 */
public class MicTestExtensionErrorDialog extends AureDialog implements DialogInterface.OnClickListener {

    private static final String TAG = "MicTestExtensionErrorDialog";

    public static void show(FragmentManager fragmentManager) {
        // Skips null or destroyed managers and duplicates. The state-loss commit lets the dialog
        // open from MicTestAdapter's delayed callback even after state has been saved.
        if (fragmentManager != null && !fragmentManager.isDestroyed() && fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction().add(newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    private static MicTestExtensionErrorDialog newInstance() {
        return new MicTestExtensionErrorDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.AURE_DIALOG_TITLE_ERROR);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        String message = getString(R.string.AURE_DIALOG_MESSAGE_MICROPHONE_ERROR);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        // OK is the only button using this listener, and it just dismisses the dialog.
        if (id == AlertDialog.BUTTON_POSITIVE) {
            dismiss();
        }
    }
}
