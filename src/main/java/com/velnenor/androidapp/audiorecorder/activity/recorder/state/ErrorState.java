/*
 * Shows the recorder screen after a recording error. All controls are disabled, the time display
 * is zeroed and, when possible, an error dialog is opened. StateFactory selects it for the ERROR
 * status. The dialog needs a fragment manager, so it appears only when the given context is an
 * AppCompatActivity.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.ErrorDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

public final class ErrorState implements RecorderState {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ErrorState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private ErrorState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return the singleton instance.
     */
    public static ErrorState getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(final Context context, RecorderViewHolder viewHolder,
            Entry entry, RecorderUpdater timer, SnackbarController notifier) {
        // Stop elapsed time drawing loop.
        timer.stop();
        viewHolder.micIcon.setEnabled(false);
        viewHolder.recordButton.setEnabled(false);
        viewHolder.recordButton.setVisibility(View.VISIBLE);
        viewHolder.stopButton.setEnabled(false);
        viewHolder.stopButton.setFocusable(false);
        viewHolder.stopButton.setVisibility(View.VISIBLE);
        viewHolder.pauseButton.setEnabled(false);
        // Pause and resume become INVISIBLE here rather than GONE as in the other states, so they
        // keep their space in the layout.
        viewHolder.pauseButton.setVisibility(View.INVISIBLE);
        viewHolder.resumeButton.setEnabled(false);
        viewHolder.resumeButton.setVisibility(View.INVISIBLE);
        viewHolder.recordingTime.setText(TimerFormatter.formatInterval(0L));
        viewHolder.recordingTime.setActivated(false);

        // A context that is not an AppCompatActivity cannot supply a support fragment manager, so
        // in that case only the views are updated.
        if (context instanceof AppCompatActivity) {
            final AppCompatActivity activity = (AppCompatActivity) context;
            String errorMessage = context.getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING);
            // This runs on every updateUI call that gets an activity context, so each refresh in
            // this state requests the dialog again.
            ErrorDialogFragment.show(
                    activity.getSupportFragmentManager(), errorMessage, null);
        }
    }

    /**
     * Left empty, so no control reacts while the error is shown.
     */
    @Override
    public void onClick(View view) {
        // Intentionally empty.
    }
}
