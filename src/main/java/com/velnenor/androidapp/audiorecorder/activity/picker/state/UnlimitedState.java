/*
 * Shows the plain elapsed-time view and hides the countdown views when recording has no time
 * limit. The audio format and size arguments are not used.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

/**
 * Recording time is unlimited..
 */
public final class UnlimitedState implements PickerState {

    private static UnlimitedState sInstance;

    private UnlimitedState() {
    }

    public static UnlimitedState getInstance() {
        if (sInstance == null) {
            sInstance = new UnlimitedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(
            final RecorderViewHolder viewHolder, final AudioFormat audioQuality, long fileMaxSize) {
        if (viewHolder.recordingTime != null) {
            viewHolder.recordingTime.setVisibility(View.VISIBLE);
        }
        // endTime and finalCountdown are reached only when startTime exists. INVISIBLE rather than
        // GONE keeps their layout space.
        if (viewHolder.startTime != null) {
            viewHolder.startTime.setVisibility(View.INVISIBLE);
            viewHolder.endTime.setVisibility(View.INVISIBLE);
            viewHolder.finalCountdown.setVisibility(View.INVISIBLE);
        }
    }
}
