/*
 * Maps each RecorderDetails snapshot onto one of six screen states and starts the matching Control
 * class through the ControlManager. update chooses the state and onStateChange starts the control.
 * A control is started only when the state changes, except IDLE and PAUSED, which restart their
 * control on every update. The last non-null entry is kept so the recording screen receives it as
 * an extra.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.smartwear.swr30.Control;
import com.velnenor.venturus.companion.control.ControlManager;

public class ControlAdapter {
    private enum State {
        IDLE, PAUSED, RECORDING, STOPPING, BLOCKED, INSUFFICIENT_SPACE;
    }
    /**
     * Holds the same value as AuReControlManager.CURRENT_AUDIO_EXTRA.
     */
    public static final String CURRENT_AUDIO_EXTRA = "CurrentEntry";
    private final ControlManager mControl;
    private State mState;
    private Entry mEntry;
    public ControlAdapter(ControlManager control) {
        mControl = control;
        mState = State.IDLE;
        mEntry = null;
    }

    public void update(Context context, RecorderDetails data) {
        // A snapshot without an entry keeps the previous one, so RecordingControl still receives
        // the last entry seen.
        if(data.entry != null) {
            mEntry = data.entry;
        }

        // Insufficient space wins over any recorder status. It applies only when the latest
        // operation is LOW_SPACE with the no-space message.
        if(isCurrentOperationLowSpace(data)
                && data.operation.getMessage() == OperationMessage.NO_LEFT_SPACE) {
            onStateChange(State.INSUFFICIENT_SPACE);
        } else if(data.recorderInfo.getStatus() == RecorderStatus.FINALIZING && mState != State.IDLE) {
            // Passing through STOPPING starts StoppingRecordingControl, and the IDLE step then
            // immediately starts MainControl.
            onStateChange(State.STOPPING);
            onStateChange(State.IDLE);
        } else if(data.recorderInfo.getStatus() == RecorderStatus.STOPPED) {
            // The stopping screen is shown only when a recording or pause is actually ending. From
            // any other state, STOPPED goes straight to MainControl.
            if(mState == State.RECORDING || mState == State.PAUSED) {
                onStateChange(State.STOPPING);
                onStateChange(State.IDLE);
            } else {
                onStateChange(State.IDLE);
            }
        } else if(data.recorderInfo.getStatus() == RecorderStatus.INITIALIZING) {
            onStateChange(State.BLOCKED);
        } else if(data.recorderInfo.getStatus() == RecorderStatus.RECORDING) {
            onStateChange(State.RECORDING);
        } else if(data.recorderInfo.getStatus() == RecorderStatus.PAUSED) {
            onStateChange(State.PAUSED);
        } else {
            onStateChange(State.IDLE);
        }
    }

    private void onStateChange(State nextState) {
        // For example, two RECORDING updates in a row start RecordingControl once, while two
        // PAUSED updates start PausedRecordingControl twice.
        if(mState != nextState || nextState == State.IDLE || nextState == State.PAUSED) {
            mState = nextState;

            switch (mState) {
                case IDLE:
                    startControl(MainControl.class);
                    break;
                case PAUSED:
                    startControl(PausedRecordingControl.class);
                    break;
                case BLOCKED:
                    startControl(WaitingConnectionControl.class);
                    break;
                case INSUFFICIENT_SPACE:
                    startControl(InsufficientSpaceControl.class);
                    break;
                case RECORDING:
                    startControlWithEntryAsExtra(RecordingControl.class);
                    break;
                case STOPPING:
                    startControl(StoppingRecordingControl.class);
                    break;
            }
        }
    }

    private boolean isCurrentOperationLowSpace(RecorderDetails data) {
        // A missing operation counts as not low on space.
        return data.operation != null && data.operation.getOperationType() == OperationType.LOW_SPACE;
    }

    private void startControlWithEntryAsExtra(Class<? extends Control> clazz) {
        Intent intent = new Intent(mControl.getContext(), clazz);
        // mEntry is still null if no snapshot has carried an entry yet.
        intent.putExtra(CURRENT_AUDIO_EXTRA, mEntry);
        mControl.startControl(intent);
    }

    private void startControl(Class<? extends Control> clazz) {
        Intent intent = new Intent(mControl.getContext(), clazz);
        mControl.startControl(intent);
    }
}
