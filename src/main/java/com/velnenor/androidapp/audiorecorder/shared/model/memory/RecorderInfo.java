/*
 * Holds the recorder's current status, the entry being recorded and the microphone source.
 * RecorderModel starts from a default instance and replaces it whole in updateModel, which then
 * calls addNotifyChange.
 */
package com.velnenor.androidapp.audiorecorder.shared.model.memory;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;

/**
 * A class to hold the recorder information.
 */
public class RecorderInfo extends Entity {
    /**
     * Shared creator returned by getCreator.
     */
    public static final ParcelableCreator<RecorderInfo> CREATOR = new ParcelableCreator<>(RecorderInfo.class);

    private RecorderStatus mStatus;
    private Entry mEntry;
    private MicrophoneProvider mMicrophoneProvider;


    /**
     * A new instance starts STOPPED with no entry; the microphone provider stays null until set.
     */
    public RecorderInfo() {
        mStatus = RecorderStatus.STOPPED;
        mEntry = null;
    }

    public RecorderStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RecorderStatus status) {
        mStatus = status;
    }

    public Entry getEntry() {
        return mEntry;
    }

    public void setEntry(Entry entry) {
        mEntry = entry;
    }

    public MicrophoneProvider getMicrophoneProvider() {
        return mMicrophoneProvider;
    }

    public void setMicrophoneProvider(MicrophoneProvider microphoneProvider) {
        mMicrophoneProvider = microphoneProvider;
    }

    @Override
    public ParcelableCreator<RecorderInfo> getCreator() {
        return CREATOR;
    }
}
