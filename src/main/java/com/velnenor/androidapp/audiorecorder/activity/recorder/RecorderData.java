package com.velnenor.androidapp.audiorecorder.activity.recorder;

import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioModeResource;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

/**
 * What RecorderLoader hands to the recorder views.
 */
public class RecorderData {

    /**
     * The status of the recorder.
     */
    public RecorderStatus status;

    /**
     * The entry being recorded, null when there is none.
     */
    public Entry entry;

    /**
     * Who uses the microphone.
     */
    public MicrophoneProvider microphoneProvider;

    /**
     * The channel mode of the entry being recorded, or else the one set for the next recording.
     */
    public AudioModeResource mode;

    /**
     * The format of the entry being recorded, or else the one set for the next recording.
     */
    public AudioFormatResource audioFormat;

    /**
     * The first operation that saves a recording, null when there is none.
     */
    public Operation saveOperation;

    /**
     * The entry that the save operation returned, null until it has one.
     */
    public Entry lastRecordedEntry;
}
