package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

/*
 * @startuml
 *     class PausedState {
 *         -{static}sInstance: PausedState
 *         +{static}DETAILS_BAR_INDEX: int
 *         -PausedState()
 *         +{static}getInstance() PausedState
 *         +updateUI(Context, RecorderViewHolder, Entry, RecorderUpdater, SnackbarController) void
 *         +onClick(View) void
 *     }
 * @enduml
 *
 */
public final class PausedState implements RecorderState {
    /**
     * Must match the details index 1 in SnackbarController, whose constant is private.
     */
    public static final int DETAILS_BAR_INDEX = 1;
    private static PausedState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private PausedState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return Singleton instance.
     */
    public static PausedState getInstance() {
        if (sInstance == null) {
            sInstance = new PausedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(Context context, RecorderViewHolder viewHolder,
            Entry entry, RecorderUpdater timer, SnackbarController notifier) {
        // Read before the timer is stopped; the value is multiplied by 1000 below, so it is
        // treated as seconds.
        int elapsedTime = AuReApp.getAudioRecorderAPI().getElapsedTime();

        // Stop loop, displaying elapsed time
        timer.stop();

        if (viewHolder.micIcon != null) {
            viewHolder.micIcon.setEnabled(true);
        }

        // Record is enabled but GONE, so it cannot be reached while paused.
        viewHolder.recordButton.setEnabled(true);
        viewHolder.recordButton.setVisibility(View.GONE);
        // To enable the user to finish/terminate recording. Yes, has to selectable.
        viewHolder.stopButton.setEnabled(true);
        viewHolder.stopButton.setFocusable(true);
        viewHolder.stopButton.setVisibility(View.VISIBLE);

        // Since we are already paused
        viewHolder.pauseButton.setEnabled(false);
        viewHolder.pauseButton.setVisibility(View.GONE);
        // So that we can resume recording
        viewHolder.resumeButton.setEnabled(true);
        viewHolder.resumeButton.setVisibility(View.VISIBLE);
        if (viewHolder.recordingTime != null) {
            // The product is computed in int before formatting. For example, 75 s becomes 75000 ms
            // and reads as 1:15; it stays correct up to 2,147,483 s.
            viewHolder.recordingTime
                    .setText(TimerFormatter.formatInterval(elapsedTime * 1000));
            viewHolder.recordingTime.setActivated(true);
        }
        // The details bar stays on screen while paused.
        viewHolder.viewFlipper.setViewFlipperChild(context, DETAILS_BAR_INDEX);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stop_button:
                // Stopping from pause ends the recording without resuming first.
                AuReApp.getAudioRecorderAPI().stop();
                break;

            case R.id.resume_button:
                AuReApp.getAudioRecorderAPI().resume();
                break;

            default:
                break;
        }
    }
}
