/*
 * Command that carries the entry and its handlers, as parcels, to the service and starts the
 * recording with them.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderManager;

/**
 * Starts recording the entry with the handlers of the manager.
 */
public class StartCommand extends AudioRecorderCommand {

    public static final Parcelable.Creator<StartCommand> CREATOR = new Parcelable.Creator<StartCommand>() {
        @Override
        public StartCommand createFromParcel(Parcel in) {
            return new StartCommand(in);
        }

        @Override
        public StartCommand[] newArray(int size) {
            return new StartCommand[size];
        }
    };

    private final Entry mEntry;

    private final RecorderManager mRecorderManager;

    public StartCommand(Entry entry, RecorderManager recorderManager) {
        mEntry = entry;
        mRecorderManager = recorderManager;
    }

    /**
     * Reads in the order writeToParcel writes: entry, then manager; changing one side alone breaks
     * the other.
     */
    private StartCommand(Parcel in) {
        mEntry = in.readParcelable(Entry.class.getClassLoader());
        mRecorderManager = in.readParcelable(RecorderManager.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mEntry, flags);
        // The manager's handlers travel with it, so every handler must be parcelable.
        dest.writeParcelable(mRecorderManager, flags);
    }

    @Override
    protected void executeCommand(AudioRecorderService service) {
        // The service ignores this while another recording runs.
        service.start(mEntry, mRecorderManager);
    }
}
