package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * Status of the audio recorder.
 */
public enum RecorderStatus {
    IDLE,
    INITIALIZING,
    RECORDING,
    PAUSED,
    FINALIZING,
    STOPPED,
    ERROR
}
