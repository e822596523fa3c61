/*
 * Shows the recorder screen right after a recording ends. The record button is usable again, the
 * other controls are off and the time reads zero. StateFactory chooses this state when the status
 * is STOPPED and a last recorded entry exists. A given entry's simple name goes to
 * SnackbarController.showSnackbar, which switches the view flipper to child 2, sets the finished
 * title and starts the countdown.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.event.OnRequestRecording;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

import de.greenrobot.event.EventBus;

/**
 * State that is displayed directly after a recording has finished.
 */
public final class FinishedState implements RecorderState {
    private static FinishedState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private FinishedState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return Singleton instance.
     */
    public static FinishedState getInstance() {
        if (sInstance == null) {
            sInstance = new FinishedState();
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
        // Only record stays usable for a new take; stop is visible but disabled and unfocusable,
        // and pause and resume leave the layout.
        viewHolder.recordButton.setEnabled(true);
        viewHolder.recordButton.setVisibility(View.VISIBLE);
        viewHolder.stopButton.setEnabled(false);
        viewHolder.stopButton.setFocusable(false);
        viewHolder.stopButton.setVisibility(View.VISIBLE);
        viewHolder.pauseButton.setEnabled(false);
        viewHolder.pauseButton.setVisibility(View.GONE);
        viewHolder.resumeButton.setEnabled(false);
        viewHolder.resumeButton.setVisibility(View.GONE);
        viewHolder.recordingTime.setActivated(false);
        viewHolder.recordingTime.setText(TimerFormatter.formatInterval(0L));
        // The snackbar is only shown when an entry is available.
        if (entry != null) {
            // showSnackbar also makes the touch overlay ignore the view flipper when that overlay
            // exists.
            notifier.showSnackbar(entry.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_button:
                // The recording is requested through the default EventBus rather than by calling
                // the recorder API; any subscriber registered for OnRequestRecording receives it
                // with the mobile microphone provider.
                EventBus.getDefault().post(new OnRequestRecording(MicrophoneProvider.MOBILE));
                break;

            default:
                break;
        }
    }
}
