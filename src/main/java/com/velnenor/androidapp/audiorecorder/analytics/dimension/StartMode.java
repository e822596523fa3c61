/*
 * Labels where the user started the app, appended to the start-mode event's action text.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

@SuppressWarnings("PMD.ShortVariable")
public enum StartMode {
    RECORDER("Recording"),
    RECORDINGS("Recordings");

    private String mName;

    StartMode(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

}
