package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderData;

/*
 * @startuml
 *     class StateFactory {
 *         -StateFactory()
 *         +{static}create(RecorderData) RecorderState
 *     }
 * @enduml
 *
 */
public final class StateFactory {
    /**
     * Constructor (private since this class is only intended as static provider).
     */
    private StateFactory() {
        // Intentionally empty.
    }

    /**
     * Translation from internal device state information to UI states
     * to be displayed to the user.
     * @param data Device state.
     * @return Recorder state to be displayed to the user.
     */
    public static RecorderState create(RecorderData data) {
        // Stays null for any status not listed, so callers must handle a null state.
        RecorderState result = null;

        // Switching on a null status throws a NullPointerException.
        switch (data.status) {
            case RECORDING:
                result = RecordingState.getInstance();
                break;

            case PAUSED:
                result = PausedState.getInstance();
                break;

            case STOPPED:
                // A finished entry wins over a pending save operation.
                if (data.lastRecordedEntry != null) {
                    result = FinishedState.getInstance();
                } else {
                    if (data.saveOperation != null) {
                        result = BlockedState.getInstance();
                    } else {
                        result = StoppedState.getInstance();
                    }
                }
                break;

            // Both transitional statuses block all input until the recorder settles.
            case INITIALIZING:
            case FINALIZING:
                result = BlockedState.getInstance();
                break;

            case ERROR:
                result = ErrorState.getInstance();
                break;

            default:
                break;
        }
        return result;
    }
}
