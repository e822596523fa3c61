/*
 * Shows a microphone error alert whose message depends on a MicrophoneProvider value, and ends the
 * host activity however the alert is closed. display adds the fragment under TAG, and newInstance
 * stores the provider in the fragment arguments. onCreateDialog reads the provider back through
 * setParameters, from saved state after recreation or from the arguments on first creation, then
 * picks the message. onSaveInstanceState writes the provider under the same key, so a recreated
 * dialog shows the same text.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.notice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;

public class MicrophoneProviderDialog extends AureDialog {

    public static final String TAG = "PickerAlertDialog";

    private static final String MICROPHONE_PROVIDER_KEY = "microphone_provider";

    private MicrophoneProvider mMicrophoneProvider;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.AURE_DIALOG_TITLE_ERROR_RECORDING);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        // Must run before getDialogString, because the message switch reads mMicrophoneProvider.
        setParameters(savedInstanceState);
        builder.setMessage(getDialogString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the whole host activity, not just this dialog.
                        getActivity().finish();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because getDialog only returns the dialog once onCreateDialog has run.
        // Outside taps are then ignored, but the back key still cancels and reaches onCancel.
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling with back also finishes the activity, so both ways out of the dialog end it.
        getActivity().finish();
    }

    private void setParameters(Bundle savedInstanceState) {
        // A null bundle means first creation, so the value comes from the arguments set in
        // newInstance; otherwise it comes from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mMicrophoneProvider = (MicrophoneProvider) getArguments()
                    .getSerializable(MICROPHONE_PROVIDER_KEY);
        } else {
            mMicrophoneProvider = (MicrophoneProvider) savedInstanceState
                    .getSerializable(MICROPHONE_PROVIDER_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MICROPHONE_PROVIDER_KEY, mMicrophoneProvider);
    }

    public static void display(FragmentManager fragmentManager, MicrophoneProvider microphoneProvider) {
        // A null or destroyed manager skips silently, and the tag lookup keeps a second copy from
        // being added while one already exists.
        if (fragmentManager != null && !fragmentManager.isDestroyed()
                && fragmentManager.findFragmentByTag(TAG) == null) {
            MicrophoneProviderDialog alterDialog = newInstance(microphoneProvider);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The add is recorded on the back stack. commitAllowingStateLoss lets the commit go
            // through even after the host has saved its state, in which case the add may not
            // survive a restore.
            transaction.add(alterDialog, TAG)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    private static MicrophoneProviderDialog newInstance(MicrophoneProvider microphoneProvider) {
        MicrophoneProviderDialog microphoneProviderDialog = new MicrophoneProviderDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(MICROPHONE_PROVIDER_KEY, microphoneProvider);
        microphoneProviderDialog.setArguments(arguments);
        return microphoneProviderDialog;
    }

    private String getDialogString() {
        int id;
        // Switching on a null enum throws NullPointerException, so display must be given a
        // provider. PICKER selects the MIC_ERROR_MOBILE string, and every other constant falls to
        // default.
        switch (mMicrophoneProvider) {
            case PICKER:
                id = R.string.AURE_DIALOG_MESSAGE_MIC_ERROR_MOBILE;
                break;
            default:
                id = R.string.AURE_DIALOG_MESSAGE_MIC_ERROR_PICKER;
                break;
        }
        return getString(id);
    }
}
