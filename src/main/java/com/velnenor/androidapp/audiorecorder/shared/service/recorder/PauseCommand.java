/*
 * Command that pauses the running recording through the service.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pauses the running recording.
 */
public class PauseCommand extends AudioRecorderCommand {

    /**
     * The command carries no fields, so it reads nothing from the parcel.
     */
    public static final Parcelable.Creator<PauseCommand> CREATOR = new Parcelable.Creator<PauseCommand>() {
        @Override
        public PauseCommand createFromParcel(Parcel in) {
            return new PauseCommand();
        }

        @Override
        public PauseCommand[] newArray(int size) {
            return new PauseCommand[size];
        }
    };

    @Override
    protected void executeCommand(AudioRecorderService service) {
        // Does nothing when no recording runs.
        service.pause();
    }
}
