/*
 * Runs a microphone test inside a dialog. Creating the dialog passes a StartRecord command for the
 * microphone test to the permission helper, and MicTestAdapter then follows the recorder and
 * updates two stereo meter images. For the first 2 seconds after onStart the OK button is disabled
 * and the back key is consumed. onStart and onStop start and stop the adapter, and onDestroyView
 * stops the recorder and releases the adapter's references.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.mictest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;

public class MicTestDialogFragment extends AureDialog {

    public static final String TAG = "MicTestDialogFragment";

    private MicTestAdapter mAdapter;

    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager != null && !fragmentManager.isDestroyed() && fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction().add(MicTestDialogFragment.newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    private static MicTestDialogFragment newInstance() {
        return new MicTestDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Passes the StartRecord command to the permission helper's check-and-execute call instead
        // of starting the recording directly.
        AuReApp.getPermissionHelper().checkPermissionAndExecute(getActivity(), true,
                new PermissionCommand[]{new StartRecord(MicrophoneProvider.MICROPHONE_TEST, RecordingDevice.DEVICE, (short) 2)});

        String title = getString(R.string.AURE_DIALOG_TITLE_MICROPHONE_TEST);
        View view = buildView();
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        // A null click listener means OK simply closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null)
                .setView(view)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes the back key release while this listener is set, so back can't
                        // close the dialog until onStart's delayed task removes the listener.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            return true;
                        }
                        return false;
                    }
                });

        // The adapter needs the two meter images from the inflated view, so it is created after
        // buildView.
        mAdapter = new MicTestAdapter(getLoaderManager(), (ImageView) view.findViewById(R.id.volumeMeterImageStereo),
                (ImageView) view.findViewById(R.id.volumeMeterImageStereo2), this);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the loader and the volume meter. onStop stops both again.
        mAdapter.start();

        final AlertDialog myAlertDialog = (AlertDialog) getDialog();
        // Together with the back-key block and the disabled button, this keeps the dialog open
        // during the first seconds of the test.
        myAlertDialog.setCanceledOnTouchOutside(false);

        final Button postiveButton = myAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The button is reached here rather than in onCreateDialog because the dialog exists and
        // is shown by onStart.
        postiveButton.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final AlertDialog myAlertDialog = (AlertDialog) getDialog();
                // Fetches the dialog again because it may have been dismissed during the 2000 ms
                // wait. Only a dialog that is still showing gets its button enabled and the back
                // key restored.
                if (myAlertDialog != null && myAlertDialog.isShowing()) {
                    postiveButton.setEnabled(true);
                    myAlertDialog.setOnKeyListener(null);
                }
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the recording that the StartRecord command began once the dialog's view goes away.
        AuReApp.getAudioRecorderAPI().stop();

        if (mAdapter != null) {
            mAdapter.onDestroyView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stop();
    }

    private View buildView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.dialog_fragment_mic_test, null);
    }
}
