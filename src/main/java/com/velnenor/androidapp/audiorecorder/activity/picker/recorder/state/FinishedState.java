/*
 * Drives the recorder controls once a recording has stopped and its entry is waiting for
 * confirmation, and turns button clicks into EventBus posts. updateUI resets the timers and
 * buttons to the idle layout, shows the entry name in a pinned snackbar, stores the entry, and
 * registers this object on the done and discard buttons. onClick then posts a record, finish or
 * pick-file event. The pick-file event carries whatever entry the latest updateUI stored, so
 * updateUI must run first.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.picker.event.OnPickFileEvent;
import com.velnenor.androidapp.audiorecorder.activity.picker.event.PickerEvent;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecorderState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

import de.greenrobot.event.EventBus;

/**
 * Recording is finished and click on 'done'-checkmark has not been detected yet.
 */
public final class FinishedState implements RecorderState {

    /**
     * Created on the first getInstance call and reused afterwards, so mEntry is shared by every
     * caller.
     */
    private static FinishedState sInstance;

    /**
     * Holds the entry from the most recent updateUI. It is null until then, or when updateUI
     * received null; in either case done posts an OnPickFileEvent with null.
     */
    private Entry mEntry;

    private FinishedState() {
        // Nothing
    }

    public static FinishedState getInstance() {
        if (sInstance == null) {
            sInstance = new FinishedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(
            final Context context, final RecorderViewHolder viewHolder, final Entry entry,
            final RecorderUpdater recorderUpdater, final SnackbarController snackbarController) {

        mEntry = entry;

        recorderUpdater.stop();

        if (viewHolder.micIcon != null) {
            viewHolder.micIcon.setEnabled(false);
        }

        viewHolder.recordButton.setEnabled(true);
        viewHolder.recordButton.setVisibility(View.VISIBLE);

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

        // A null entry gets no snackbar, but the listeners below are still set.
        if (entry != null) {
            snackbarController.showPinnedSnackbar(entry.getSimpleName());
        }

        // set onCLickListener
        viewHolder.confirmDoneButton.setOnClickListener(this);
        viewHolder.confirmDiscardButton.setOnClickListener(this);

        // When startTime is present, finalCountdown is assumed present too and is reset to zero
        // progress alongside it.
        if (viewHolder.startTime != null) {
            viewHolder.startTime.setText(TimerFormatter.formatInterval(0));
            viewHolder.startTime.setActivated(false);
            viewHolder.finalCountdown.setProgress(0);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.record_button:
                EventBus.getDefault().post(
                        new PickerEvent(v.getId(), PickerEvent.EventType.RECORD));
                break;

            case R.id.button_done:
                // Posts the entry stored by updateUI, not one read from the clicked view.
                EventBus.getDefault().post(new OnPickFileEvent(mEntry));
                break;

            case R.id.button_discard:
                EventBus.getDefault().post(
                        new PickerEvent(v.getId(), PickerEvent.EventType.FINISH));
                break;

            default:
                // no-op
        }
    }
}
