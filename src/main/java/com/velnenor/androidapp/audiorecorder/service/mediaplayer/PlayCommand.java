/*
 * Carries a request to play an Entry, optionally bounded by start and finish positions and tagged
 * with a player type, through a Parcel to the media player service. When executed it hands these
 * values to the service's play method. Its four fields are written to the Parcel and read back in
 * one fixed order.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * The Play command for the MediaPlayerService.
 */
public class PlayCommand extends MediaPlayerCommand {

    private final Entry mAudio;
    private final int mStart;
    private final int mFinish;
    private PlayerType mPlayerType;

    public PlayCommand(Entry audio, PlayerType playerType) {
        // The short form starts at 0 and uses -1 as the finish; the service's play method decides
        // what -1 means.
        this(audio, 0, -1, playerType);
    }

    public PlayCommand(Entry audio, int start, int finish, PlayerType playerType) {
        mAudio = audio;
        mStart = start;
        mFinish = finish;
        mPlayerType = playerType;
    }

    /**
     * Reads the entry, start, finish and player type in the order writeToParcel writes them. If
     * either side's order changes without the other, the wrong fields are read.
     */
    protected PlayCommand(Parcel in) {
        mAudio = in.readParcelable(Entry.class.getClassLoader());
        mStart = in.readInt();
        mFinish = in.readInt();
        mPlayerType = (PlayerType) in.readSerializable();
    }

    @Override
    protected void executeCommand(MediaPlayerService service) {
        // All four stored values are passed unchanged; this command does no range checking of
        // start or finish.
        service.play(mAudio, mStart, mFinish, mPlayerType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAudio, flags);
        dest.writeInt(mStart);
        dest.writeInt(mFinish);
        dest.writeSerializable(mPlayerType);
    }

    /**
     * Parcelable requires this CREATOR so the command can be rebuilt on the receiving side through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PlayCommand> CREATOR = new Parcelable.Creator<PlayCommand>() {
        @Override
        public PlayCommand createFromParcel(Parcel in) {
            return new PlayCommand(in);
        }

        @Override
        public PlayCommand[] newArray(int size) {
            return new PlayCommand[size];
        }
    };
}
