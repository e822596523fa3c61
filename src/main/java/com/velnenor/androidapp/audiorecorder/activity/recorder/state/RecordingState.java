/*
 * Shows the recorder screen while audio is being captured. The updater is started, pause and stop
 * are live, record and resume are hidden, and the view flipper moves to its details child.
 * StateFactory selects this state for the RECORDING status. Clicks go straight to the recorder API
 * held by AuReApp: pause for the pause button and stop for the stop button.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/*
 * @startuml
 *     class RecordingState {
 *         -{static}sInstance: RecordingState
 *         +{static}DETAILS_BAR_INDEX: int
 *         -RecordingState()
 *         +{static}getInstance() RecordingState
 *         +updateUI(Context, RecorderViewHolder, Entry, RecorderUpdater, SnackbarController) void
 *         +onClick(View) void
 *     }
 * @enduml
 *
 */
public final class RecordingState implements RecorderState {
    /**
     * Flipper child index 1 is the same index SnackbarController treats as the recording details,
     * so its cancelDetailsSnackbar can later return from it to child 0.
     */
    public static final int DETAILS_BAR_INDEX = 1;
    private static RecordingState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private RecordingState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return Singleton instance.
     */
    public static RecordingState getInstance() {
        if (sInstance == null) {
            sInstance = new RecordingState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(Context context, RecorderViewHolder viewHolder,
            Entry entry, RecorderUpdater timer, SnackbarController notifier) {
        // Every other shown state calls stop on the updater; this is the only one that starts it.
        timer.start();
        if (viewHolder.micIcon != null) {
            viewHolder.micIcon.setEnabled(true);
        }
        viewHolder.recordButton.setEnabled(false);
        viewHolder.recordButton.setVisibility(View.GONE);
        // To enable the user to finish/terminate recording. Yes, has to selectable.
        viewHolder.stopButton.setEnabled(true);
        viewHolder.stopButton.setFocusable(true);
        viewHolder.stopButton.setVisibility(View.VISIBLE);
        // Pause is offered while resume stays hidden; PausedState swaps these two.
        viewHolder.pauseButton.setEnabled(true);
        viewHolder.pauseButton.setVisibility(View.VISIBLE);
        viewHolder.resumeButton.setEnabled(false);
        viewHolder.resumeButton.setVisibility(View.GONE);
        // Only the activated look is set here. The text is not written, so it keeps its earlier
        // value until something else sets it.
        if (viewHolder.recordingTime != null) {
            viewHolder.recordingTime.setActivated(true);
        }
        viewHolder.viewFlipper.setViewFlipperChild(context, DETAILS_BAR_INDEX);
    }

    @Override
    public void onClick(View view) {
        // Buttons not handled below, record included, fall to the default case and do nothing.
        switch (view.getId()) {
            case R.id.pause_button:
                // Pause recording.
                AuReApp.getAudioRecorderAPI().pause();
                break;

            case R.id.stop_button:
                // Stop recording.
                AuReApp.getAudioRecorderAPI().stop();
                break;

            default:
                break;
        }
    }
}
