package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

/**
 * What RecordingLocationLoader hands to the recording details.
 */
public class RecordingLocation {

    /**
     * The folder chosen on the SD card for recordings, as the settings hold it.
     */
    public String recordingLocation;
}
