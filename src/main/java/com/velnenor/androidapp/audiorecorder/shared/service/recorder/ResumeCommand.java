/*
 * Command that resumes a paused recording through the service.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Resumes the running recording.
 */
public class ResumeCommand extends AudioRecorderCommand {

    /**
     * The command carries no fields, so it reads nothing from the parcel.
     */
    public static final Parcelable.Creator<ResumeCommand> CREATOR = new Parcelable.Creator<ResumeCommand>() {
        @Override
        public ResumeCommand createFromParcel(Parcel in) {
            return new ResumeCommand();
        }

        @Override
        public ResumeCommand[] newArray(int size) {
            return new ResumeCommand[size];
        }
    };

    @Override
    protected void executeCommand(AudioRecorderService service) {
        // Does nothing when no recording runs.
        service.resume();
    }
}
