package com.velnenor.androidapp.audiorecorder.model.resource;

/**
 * Which player plays an entry.
 */
public enum PlayerType {
    /**
     * The main player, shown in the notification.
     */
    MAIN,
    /**
     * The preview of the crop dialog.
     */
    CROP
}
