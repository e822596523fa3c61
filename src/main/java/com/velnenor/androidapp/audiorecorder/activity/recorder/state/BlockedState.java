/*
 * Puts the recorder screen into an inert state where every recording control is disabled and
 * clicks do nothing. StateFactory picks it while the recorder is initializing or finalizing, and
 * also when it is stopped with no last recorded entry but a save operation still set. The entry
 * and notifier arguments are not used.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

/*
 * @startuml
 *     class BlockedState {
 *         -{static}sInstance: BlockedState
 *         -BlockedState()
 *         +{static}getInstance() BlockedState
 *         +updateUI(Context, RecorderViewHolder, Entry, RecorderUpdater, SnackbarController) void
 *         +onClick(View) void
 *     }
 * @enduml
 *
 */
public final class BlockedState implements RecorderState {
    /**
     * Created on the first getInstance call and shared by every later caller; the state keeps no
     * per-screen data.
     */
    private static BlockedState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private BlockedState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return Singleton instance.
     */
    public static BlockedState getInstance() {
        if (sInstance == null) {
            sInstance = new BlockedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(Context context, RecorderViewHolder viewHolder,
            Entry entry, RecorderUpdater timer, SnackbarController notifier) {
        timer.stop();

        if (viewHolder.micIcon != null) {
            viewHolder.micIcon.setEnabled(false);
        }
        // Record and stop stay visible but disabled, so the layout matches the stopped screen
        // while refusing input; pause and resume are removed with GONE.
        viewHolder.recordButton.setEnabled(false);
        viewHolder.recordButton.setVisibility(View.VISIBLE);
        viewHolder.stopButton.setEnabled(false);
        viewHolder.stopButton.setFocusable(false);
        viewHolder.stopButton.setVisibility(View.VISIBLE);
        viewHolder.pauseButton.setEnabled(false);
        viewHolder.pauseButton.setVisibility(View.GONE);
        viewHolder.resumeButton.setEnabled(false);
        viewHolder.resumeButton.setVisibility(View.GONE);
        if (viewHolder.recordingTime != null) {
            // Shows a zero interval and clears the activated look, the same reset the stopped and
            // finished states apply.
            viewHolder.recordingTime.setText(TimerFormatter.formatInterval(0L));
            viewHolder.recordingTime.setActivated(false);
        }
    }

    /**
     * Left empty, so clicks that reach this state while it is blocked start, stop or pause
     * nothing.
     */
    @Override
    public void onClick(View view) {
        // Intentionally empty.
    }
}
