package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * Status of the media player.
 */
public enum PlayerStatus {
    STOPPED,
    INITIALIZING,
    CONNECTING,
    PREPARED,
    PLAYING,
    PAUSED,
    FINALIZING,
    ERROR
}
