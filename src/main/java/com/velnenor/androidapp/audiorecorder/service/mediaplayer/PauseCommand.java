/*
 * Player command that carries no data: CREATOR rebuilds it from a parcel without reading anything,
 * and when it runs in MediaPlayerService it calls the service's pause.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pauses playing of current audio
 */
public class PauseCommand extends MediaPlayerCommand {

    public static final Parcelable.Creator<PauseCommand> CREATOR = new Parcelable.Creator<PauseCommand>() {
        @Override
        public PauseCommand createFromParcel(Parcel in) {
            return new PauseCommand(in);
        }

        @Override
        public PauseCommand[] newArray(int size) {
            return new PauseCommand[size];
        }
    };

    public PauseCommand() {
    }

    /**
     * Reads nothing, matching the inherited writeToParcel, which writes nothing.
     */
    protected PauseCommand(Parcel in) {
    }

    @Override
    protected void executeCommand(MediaPlayerService service) {
        service.pause();
    }
}
