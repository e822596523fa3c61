/*
 * Asks the media player service to move playback to a stored position by calling seek. The
 * position is the object's only state, and it is carried across process or component boundaries
 * through a Parcel.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Seek command for the MediaPlayerService.
 */
public class SeekCommand extends MediaPlayerCommand {

    private final int mProgress;

    public SeekCommand(int progress) {
        mProgress = progress;
    }

    protected SeekCommand(Parcel in) {
        // Restores the single int that writeToParcel writes for this class.
        mProgress = in.readInt();
    }

    @Override
    protected void executeCommand(MediaPlayerService service) {
        // The progress value is passed as given; its unit and valid range are decided by the
        // service.
        service.seek(mProgress);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mProgress);
    }

    public static final Parcelable.Creator<SeekCommand> CREATOR = new Parcelable.Creator<SeekCommand>() {
        @Override
        public SeekCommand createFromParcel(Parcel in) {
            return new SeekCommand(in);
        }

        @Override
        public SeekCommand[] newArray(int size) {
            return new SeekCommand[size];
        }
    };
}
