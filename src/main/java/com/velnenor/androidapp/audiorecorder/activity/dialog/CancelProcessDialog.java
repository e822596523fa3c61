package com.velnenor.androidapp.audiorecorder.activity.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Dialog used to cancel an ongoing cloud process.
 */
public class CancelProcessDialog extends AureDialog implements DialogInterface.OnClickListener {

    /**
     * Name for this fragment.
     */
    public static final String TAG = "CancelProcessDialog";

    /**
     * The same key is used for the fragment arguments and the saved state.
     */
    private static final String ARGS_ENTRY = "args_entry";

    /**
     * The entry whose cloud request is cancelled when the positive button is clicked.
     */
    private TimelineEntry mEntry;

    /**
     * Shows the dialog, will add the fragment to the activity.
     *
     * @param manager the FragmentManager this fragment will be added to.
     * @param entry the entry whose request may be canceled.
     */
    public static void show(FragmentManager manager, Entry entry) {
        // Skips when there is no manager, it is destroyed, or a dialog with TAG is already added.
        // This keeps at most one instance showing.
        if (manager != null && !manager.isDestroyed() && manager.findFragmentByTag(TAG) == null) {
            // Allowing state loss lets this run after the state is saved. The dialog may then not
            // reappear after the activity is recreated.
            manager.beginTransaction().add(newInstance(entry), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance as a dialog to cancel an ongoing cloud process.
     *
     * @return a new instance
     */
    private static CancelProcessDialog newInstance(Entry entry) {
        CancelProcessDialog dialog = new CancelProcessDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(bundle);
        return dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The first creation reads the arguments. After recreation, the copy from
        // onSaveInstanceState is used.
        if (savedInstanceState == null) {
            mEntry = getArguments().getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }

        String title = getString(R.string.AURE_DIALOG_AUDIO_CANCEL_REQUEST_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        builder.setMessage(R.string.AURE_DIALOG_AUDIO_CANCEL_REQUEST_MESSAGE)
                .setNegativeButton(android.R.string.no, this)
                .setPositiveButton(android.R.string.yes, this);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only stored when set. On restore, a missing key leaves mEntry null.
        if (mEntry != null) {
            outState.putParcelable(ARGS_ENTRY, mEntry);
        }
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnClickListener
     * #onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button only dismisses the dialog. Only the positive button cancels the
        // request.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // mEntry must be set here; its request id identifies which cloud request to cancel.
            AuReApp.getProviderManager().cancelRequest(mEntry.getRequestId());
        }
    }
}
