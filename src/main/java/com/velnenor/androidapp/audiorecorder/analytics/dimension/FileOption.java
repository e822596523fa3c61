/*
 * Lists file operations with readable labels sent as a custom dimension; MOVE is reported only
 * through the separate move event.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

public enum FileOption {
    MOVE("Move"),
    WIND_FILTER("Wind Filter"),
    NORMALIZATION("Normalization"),
    CROP("Crop"),
    SHARE("Share"),
    DELETE("Delete"),
    RENAME("Rename"),
    DETAILS("Details");


    private final String mName;

    FileOption(final String string) {
        mName = string;
    }

    public String getName() {
        return mName;
    }
}
