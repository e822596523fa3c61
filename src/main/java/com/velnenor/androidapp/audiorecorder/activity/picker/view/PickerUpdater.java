package com.velnenor.androidapp.audiorecorder.activity.picker.view;

import com.velnenor.androidapp.audiorecorder.activity.picker.state.CountdownState;
import com.velnenor.androidapp.audiorecorder.activity.picker.state.PickerState;
import com.velnenor.androidapp.audiorecorder.activity.picker.state.UnlimitedState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecordingTimeUpdater;

/**
 * Controls updates of the regularly changing UI components in recorder when recording in Audio
 * Picker.
 */
public class PickerUpdater extends RecorderUpdater {

    /**
     * Moves finalCountdown's progress on each tick, alongside the base updater's work.
     */
    private final RecorderCountdownUpdater mCountdownUpdater;

    private RecorderViewHolder mViewHolder;

    public PickerUpdater(final RecorderViewHolder viewHolder) {
        super(viewHolder);
        mViewHolder = viewHolder;
        // Created even when finalCountdown is null. The countdown updater then does nothing.
        mCountdownUpdater = new RecorderCountdownUpdater(viewHolder.finalCountdown);
    }

    /**
     * Updates on each UI tick.
     */
    @Override
    public void onUiTick() {
        // The base updates run first, then the countdown progress.
        super.onUiTick();

        // Updates countdown progress
        if (mCountdownUpdater != null) {
            mCountdownUpdater.updateTime();
        }
    }

    /**
     * Updates the elapsed time view with the {@link com.velnenor.androidapp.audiorecorder.activity.picker.state.PickerState}
     *
     * @param pickerState picker state
     */
    public void updatePickerState(PickerState pickerState) {

        // Elapsed time goes to startTime in countdown mode and to recordingTime in unlimited mode.
        // Any other state keeps the current updater.
        if (pickerState instanceof CountdownState) {
            setRecordingTimeUpdater(new RecordingTimeUpdater(mViewHolder.startTime));
        } else if (pickerState instanceof UnlimitedState) {
            setRecordingTimeUpdater(new RecordingTimeUpdater(mViewHolder.recordingTime));
        }
    }
}
