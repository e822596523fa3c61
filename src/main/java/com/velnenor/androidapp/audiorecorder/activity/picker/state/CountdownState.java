package com.velnenor.androidapp.audiorecorder.activity.picker.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

/**
 * Recording time is limited. Time remaining to reach the limit is shown.
 */
public final class CountdownState implements PickerState {

    private static CountdownState sInstance;

    private CountdownState() {
    }

    public static CountdownState getInstance() {
        if (sInstance == null) {
            sInstance = new CountdownState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(
            final RecorderViewHolder viewHolder, final AudioFormat audioQuality, long fileMaxSize) {
        // INVISIBLE keeps recordingTime's space in the layout while the elapsed time moves to
        // startTime.
        viewHolder.recordingTime.setVisibility(View.INVISIBLE);
        viewHolder.startTime.setVisibility(View.VISIBLE);
        viewHolder.endTime.setVisibility(View.VISIBLE);
        viewHolder.finalCountdown.setVisibility(View.VISIBLE);

        // Estimated time for a single channel recording
        long estimatedTimeSecs = audioQuality.getEstimatedTime((short) 1,
                fileMaxSize);
        // The bar's max is the estimated length in seconds, cast to int. The end label shows the
        // same value in milliseconds, so 90 s becomes 90000.
        viewHolder.finalCountdown.setMax((int) estimatedTimeSecs);

        // Set text to max limit as the recording progress starts
        viewHolder.endTime.setText(
                TimerFormatter.formatInterval(estimatedTimeSecs * 1000L));
    }
}
