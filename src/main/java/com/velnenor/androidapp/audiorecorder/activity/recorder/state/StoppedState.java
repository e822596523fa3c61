/*
 * Shows the idle recorder screen, which StateFactory uses when recording is stopped with neither a
 * last recorded entry nor a pending save operation. updateUI halts the updater, enables only the
 * record button, zeroes the time display and closes the recording details bar if it is still
 * shown. A record click posts a recording request on the default EventBus.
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
 * State that is shown when the recorder is stopped and there is neither a
 * finished recording to show nor a pending save operation.
 */
public final class StoppedState implements RecorderState {
    /**
     * Created lazily; getInstance returns this same object on every call after the first.
     */
    private static StoppedState sInstance;

    /**
     * Constructor (private since this state is only modulated as singleton).
     */
    private StoppedState() {
        // Intentionally empty.
    }

    /**
     * Singleton holder.
     * @return Singleton instance.
     */
    public static StoppedState getInstance() {
        if (sInstance == null) {
            sInstance = new StoppedState();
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
        // The controls are laid out as in FinishedState, but no snackbar is shown, since there is
        // no entry to name.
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
        // This acts only when the flipper shows child 1, the details bar set by the recording and
        // paused states. It then cancels the countdown and returns to child 0, leaving a snackbar
        // at child 2 in place.
        notifier.cancelDetailsSnackbar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_button:
                // Posts the same mobile-microphone recording request that FinishedState sends.
                EventBus.getDefault().post(new OnRequestRecording(MicrophoneProvider.MOBILE));
                break;

            default:
                break;
        }
    }
}
