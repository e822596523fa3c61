/*
 * Lists recording device values whose labels go into the recording-start event as a custom
 * dimension.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

public enum RecordingDevice {
    DEVICE("Device"),
    ELLIS("Ellis"),
    COSTANZA("Costanza"),
    EUGENE("Eugene"),
    WEAR("Wear");

    private final String mName;

    RecordingDevice(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
