/*
 * Chooses which shared RecorderState singleton should drive the recorder view for a given
 * RecorderData snapshot. It switches on the status and, for recording and stopped, also checks
 * other fields of the data.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker.recorder.state;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderData;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.BlockedState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.PausedState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecorderState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecordingState;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;

/**
 * Factory returning the corresponding RecorderState according to the status of recording operation.
 */
public final class StateFactory {

    private StateFactory() {
        // no-op
    }

    /**
     * Creates the current state based on the recording data.
     *
     * @param data
     *         the recorder data
     *
     * @return the state
     */
    public static RecorderState create(RecorderData data) {
        RecorderState state = null;

        switch (data.status) {
            case RECORDING:
                // A recording counts as active here only when the microphone provider is PICKER.
                // With any other provider, the controls stay blocked.
                if (data.microphoneProvider != MicrophoneProvider.PICKER) {
                    state = BlockedState.getInstance();
                } else {
                    state = RecordingState.getInstance();
                }
                break;
            case PAUSED:
                state = PausedState.getInstance();
                break;
            case STOPPED:
                state = getStoppedState(data);
                break;
            case INITIALIZING:
            case FINALIZING:
            case ERROR:
                state = BlockedState.getInstance();
                break;
            // Any status not listed above leaves state null, so callers of create may receive
            // null.
            default:
                break;
        }

        return state;
    }

    private static RecorderState getStoppedState(RecorderData data) {
        RecorderState state;

        // Order matters here. A recorded entry wins over a pending save, so with both set the
        // result is FinishedState; only with neither set does it fall back to StoppedState.
        if (data.lastRecordedEntry != null) {
            state = FinishedState.getInstance();
        } else if (data.saveOperation != null) {
            state = BlockedState.getInstance();
        } else {
            state = StoppedState.getInstance();
        }
        return state;
    }
}
