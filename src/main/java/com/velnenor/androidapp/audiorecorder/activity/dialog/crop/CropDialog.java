package com.velnenor.androidapp.audiorecorder.activity.dialog.crop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.command.RemoveUiOperationsCommand;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * A dialog that enables the user to crop a recording.
 */
public class CropDialog extends AureDialog implements DialogInterface.OnClickListener {
    /**
     * The tag for the crop DialogFragment.
     */
    public static final String TAG = "CropDialog";

    /**
     * The key for arguments to crop dialog fragment.
     */
    private static final String ARGS_ENTRY = "args_entry";

    /**
     * The controller class for crop.
     */
    private CropController mController;

    private Entry mEntry;

    /**
     * Checks if fragment manager and tag exist. Shows the fragment dialog passing the
     * fragmentManager and CropDialog.TAG to the method. File information needed in the
     * CropDialog is sent by the newInstance call.
     *
     * @param fragmentManager The FragmentManager that manages the DialogFragment.
     */
    public static void show(FragmentManager fragmentManager, Entry entry) {
        // Ignores calls with no usable manager, and calls while a dialog with this tag is already
        // present, so repeated taps do not stack dialogs.
        if (fragmentManager == null || fragmentManager.isDestroyed()
                || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }

        // Allows the add after the host has saved its state, where a plain commit would throw. The
        // dialog is then lost if that state is restored.
        fragmentManager.beginTransaction()
                .add(CropDialog.newInstance(entry), TAG).commitAllowingStateLoss();
    }

    /**
     * Received information directly from the show() method call.
     *
     * @return The dialog instance with arguments set.
     */
    private static CropDialog newInstance(Entry entry) {
        CropDialog dialog = new CropDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // First creation reads the arguments. After recreation, the entry saved in
        // onSaveInstanceState is used.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mEntry = args.getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }

        View dialogView;
        dialogView = buildView();
        FragmentActivity activity = getActivity();
        // onStart, onStop, onDestroy and onClick all dereference the controller without a check,
        // so they depend on it being created here first.
        mController = new CropController(activity, dialogView, mEntry);
        return buildDialog(dialogView);
    }

    /**
     * The method create the dialog layout,
     * title the crop dialog and add a positive and negative button.
     *
     * @param crop the inflated layout to be bound to the dialog
     * @return The dialog, ready to be shown.
     */
    private AlertDialog buildDialog(View crop) {
        String title = getString(R.string.AURE_RECORDINGS_CROP_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        // With no view, no buttons are added. getButton in onStart then returns null, and the
        // controller receives a null positive button.
        if (crop != null) {
            builder.setView(crop)
                    .setPositiveButton(android.R.string.ok, CropDialog.this)
                    .setNegativeButton(android.R.string.cancel, CropDialog.this);
        }

        return builder.create();
    }

    /**
     * Start the controller if the dialog is on the screen. And register
     * positive button with the controller.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Pairs with onPause in onStop, so the player loader runs only while the dialog is
        // started.
        mController.onResume();

        // Called after super.onStart(), which shows the dialog, so the buttons exist by now.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        mController.setPositiveButton(positive);

        // Back presses and outside touches no longer dismiss the dialog. Leaving goes through the
        // buttons, which stop playback.
        getDialog().setCancelable(false);
    }

    /**
     * Pauses the controller when the dialog stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        mController.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With no entry nothing is saved, and a later restore reads null.
        if (mEntry != null) {
            outState.putParcelable(ARGS_ENTRY, mEntry);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Releases the controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.onDestroy();

        mController = null;
    }

    /**
     * Builds the dialog content from the layout.
     *
     * @return the content view.
     */
    private View buildView() {
        FragmentActivity currentActivity = getActivity();

        // Inflated with a null root because the AlertDialog takes it as its content view. Requires
        // an attached activity.
        return currentActivity.getLayoutInflater().inflate(R.layout.dialog_crop, null);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                mController.onCropCancelled();
                // Null when detached. The command is then skipped, but the dialog is still
                // dismissed.
                Context currentContext = getActivity();
                if (currentContext != null) {
                    new RemoveUiOperationsCommand(currentContext, null).start();
                }
                dismiss();
                break;
            case Dialog.BUTTON_POSITIVE:
                // Does not crop here. It stops playback and asks for confirmation in a separate
                // dialog.
                mController.onCropConfirmation();
                break;
            default:
                break;
        }
    }

}
