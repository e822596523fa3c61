/*
 * Asks the media player service to stop playback. It holds no state, so the Parcel constructor
 * reads nothing and only the CREATOR is needed to rebuild it.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Stop command for the MediaPlayerService.
 */
public class StopCommand extends MediaPlayerCommand {
    @Override
    protected void executeCommand(MediaPlayerService service) {
        service.stop();
    }

    public StopCommand() {}

    protected StopCommand(Parcel in) {
    }

    /**
     * Rebuilds a stateless StopCommand. Any instance is equivalent, so the Parcel content is
     * ignored.
     */
    public static final Parcelable.Creator<StopCommand> CREATOR = new Parcelable.Creator<StopCommand>() {
        @Override
        public StopCommand createFromParcel(Parcel in) {
            return new StopCommand(in);
        }

        @Override
        public StopCommand[] newArray(int size) {
            return new StopCommand[size];
        }
    };
}
