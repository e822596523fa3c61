/*
 * Puts the recorder view in its idle layout when nothing is being recorded and no finished entry
 * waits for confirmation. A tap on the record button becomes a RECORD PickerEvent on the default
 * EventBus. updateUI stops the periodic updater, enables only the record button, zeroes both timer
 * texts and the countdown bar, and dismisses the details snackbar. The instance is a lazily
 * created singleton with no fields of its own.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.picker.event.PickerEvent;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecorderState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

import de.greenrobot.event.EventBus;

/**
 * Record has not started or is stopped while no result is shown.
 */
public final class StoppedState implements RecorderState {

    private static StoppedState sInstance;

    private StoppedState() {
        // private constructor
    }

    public static StoppedState getInstance() {
        if (sInstance == null) {
            sInstance = new StoppedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(
            final Context context, final RecorderViewHolder viewHolder, Entry entry,
            final RecorderUpdater recorderUpdater, final SnackbarController snackbarController) {

        recorderUpdater.stop();

        if (viewHolder.micIcon != null) {
            viewHolder.micIcon.setEnabled(false);
        }

        viewHolder.recordButton.setEnabled(true);
        viewHolder.recordButton.setVisibility(View.VISIBLE);

        // The stop button stays visible but disabled and unfocusable, while pause and resume are
        // removed from the layout with GONE.
        viewHolder.stopButton.setEnabled(false);
        viewHolder.stopButton.setFocusable(false);
        viewHolder.stopButton.setVisibility(View.VISIBLE);

        viewHolder.pauseButton.setEnabled(false);
        viewHolder.pauseButton.setVisibility(View.GONE);

        viewHolder.resumeButton.setEnabled(false);
        viewHolder.resumeButton.setVisibility(View.GONE);

        if (viewHolder.recordingTime != null) {
            viewHolder.recordingTime.setActivated(false);
            viewHolder.recordingTime.setText(TimerFormatter.formatInterval(0));
        }

        // finalCountdown is reset only inside this check, so a layout that has startTime is
        // expected to have the countdown bar too.
        if (viewHolder.startTime != null) {
            viewHolder.startTime.setText(TimerFormatter.formatInterval(0));
            viewHolder.startTime.setActivated(false);
            viewHolder.finalCountdown.setProgress(0);
        }

        snackbarController.cancelDetailsSnackbar();
    }

    @Override
    public void onClick(final View v) {
        // Only the record button produces an event, using its own id as the resource id. The entry
        // argument and every other view id are ignored.
        if (v.getId() == R.id.record_button) {
            EventBus.getDefault().post(new PickerEvent(v.getId(), PickerEvent.EventType.RECORD));
        }
    }
}
