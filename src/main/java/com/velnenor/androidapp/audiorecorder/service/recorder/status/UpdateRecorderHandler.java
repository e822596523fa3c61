/*
 * Publishes each recorder status change to the app's recorder model and, when a recording fails,
 * records a failed save operation in the operation model. A fresh RecorderInfo is built per call
 * from the new status and the microphone provider fixed at construction. The entry kept from
 * onEntryChanged is attached for every status except STOPPED and ERROR, so those two publish no
 * entry. Only the provider survives parcelling.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.status;

import android.content.Context;
import android.os.Parcel;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderStatusHandler;

public class UpdateRecorderHandler implements RecorderStatusHandler {
    private MicrophoneProvider mMicrophoneProvider;
    private Entry mEntry;

    public UpdateRecorderHandler(MicrophoneProvider microphoneProvider) {
        mMicrophoneProvider = microphoneProvider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMicrophoneProvider.name());
    }

    public static final Creator<UpdateRecorderHandler> CREATOR = new Creator<UpdateRecorderHandler>() {
        @Override
        public UpdateRecorderHandler createFromParcel(Parcel in) {
            return new UpdateRecorderHandler(in);
        }

        @Override
        public UpdateRecorderHandler[] newArray(int size) {
            return new UpdateRecorderHandler[size];
        }
    };

    private UpdateRecorderHandler(Parcel in) {
        // The provider travels as its enum constant name, so the string read here must match a
        // MicrophoneProvider constant or valueOf throws.
        mMicrophoneProvider = MicrophoneProvider.valueOf(in.readString());
    }

    @Override
    public void onStatusChanged(RecorderStatus newStatus, Context context) {
        RecorderInfo recorderInfo = new RecorderInfo();
        recorderInfo.setStatus(newStatus);
        recorderInfo.setMicrophoneProvider(mMicrophoneProvider);

        // With no entry yet known, only status and provider are published and no operation is
        // recorded.
        if (mEntry != null) {
            // Example: ERROR with entry E inserts a SAVE_FILE operation built from E, marked ERROR
            // with MICROPHONE_UNAVAILABLE, and the published info carries no entry.
            if (RecorderStatus.ERROR == newStatus) {
                Operation operation = Operation.fromEntry(OperationType.SAVE_FILE, mEntry);
                operation.setOperationStatus(OperationStatus.ERROR);
                operation.setMessage(OperationMessage.MICROPHONE_UNAVAILABLE);

                AuReApp.getModel().getOperationModel()
                        .insert(operation);

            } else if (newStatus != RecorderStatus.STOPPED) {
                recorderInfo.setEntry(mEntry);
            }
        }

        AuReApp.getModel().getRecorderModel().updateModel(recorderInfo);
    }

    @Override
    public void onEntryChanged(Entry recording) {
        mEntry = recording;
    }
}
