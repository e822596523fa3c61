/*
 * Command that ends the running recording through the service.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stops the running recording.
 */
public class StopCommand extends AudioRecorderCommand {

    /**
     * The command carries no fields, so it reads nothing from the parcel.
     */
    public static final Parcelable.Creator<StopCommand> CREATOR = new Parcelable.Creator<StopCommand>() {
        @Override
        public StopCommand createFromParcel(Parcel in) {
            return new StopCommand();
        }

        @Override
        public StopCommand[] newArray(int size) {
            return new StopCommand[size];
        }
    };

    @Override
    protected void executeCommand(AudioRecorderService service) {
        // The recording finishes on its own thread.
        service.stop();
    }
}
