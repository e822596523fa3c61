/*
 * Refuses to start recording when a timed telephony check does not confirm a valid state. A
 * TelephonyTimeoutCommand reports through this handler's listener methods: onResult stores the
 * answer and onTimeout stores true. Prepare then reads that stored value. On refusal it inserts an
 * ONGOING_CALL error operation for the entry and throws TelephonyException. The other lifecycle
 * methods do nothing.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.initialization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.TelephonyException;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.TimeoutCommand;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.InitializationHandler;

/**
 * Handles the initialization of telephony check.
 */
public class TelephonyInitializationHandler implements InitializationHandler, TimeoutCommand.OnResultListener<Boolean> {

    /**
     * Boxed so null can mean no answer was stored; null is handled like false.
     */
    private Boolean mResult;
    /**
     * Kept from prepare so sendTelephonyError can build the operation for the same entry.
     */
    private Entry mEntry;

    @Override
    public void prepare(Context context, Entry entry) throws AudioRecorderException {
        mEntry = entry;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Passes 1500L as the timeout value and this handler as the listener.
        TelephonyTimeoutCommand command = new TelephonyTimeoutCommand(context, tm,
                1500L, this);
        command.execute();

        // Reads mResult right after execute. Recording proceeds only if a callback has set it to
        // true; null or false triggers the error path.
        if (mResult == null || !mResult) {
            sendTelephonyError();
            throw new TelephonyException("Device is in an invalid telephony status!");
        }
    }

    private void sendTelephonyError() {
        // Records the error as a SAVE_FILE operation with ONGOING_CALL as its message.
        Operation operation = Operation.fromEntry(OperationType.SAVE_FILE, mEntry);

        operation.setOperationStatus(OperationStatus.ERROR);
        operation.setMessage(OperationMessage.ONGOING_CALL);
        AuReApp.getModel().getOperationModel().insert(operation);
    }

    @Override
    public void release() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onPauseRecording() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onResumeRecording() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onResult(Boolean result) {
        mResult = result;
    }

    @Override
    public void onTimeout() {
        // A timed-out check counts as a valid state, so recording is not blocked when no answer
        // arrives in time.
        mResult = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public TelephonyInitializationHandler() {
    }

    /**
     * Package-private and ignores the Parcel, because the handler carries no parcelled state.
     */
    TelephonyInitializationHandler(Parcel in) {
    }

    public static final Parcelable.Creator<TelephonyInitializationHandler> CREATOR
            = new Parcelable.Creator<TelephonyInitializationHandler>() {
        @Override
        public TelephonyInitializationHandler createFromParcel(Parcel source) {
            return new TelephonyInitializationHandler(source);
        }

        @Override
        public TelephonyInitializationHandler[] newArray(int size) {
            return new TelephonyInitializationHandler[size];
        }
    };
}
