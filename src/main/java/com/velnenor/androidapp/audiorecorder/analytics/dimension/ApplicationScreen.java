/*
 * Names the app's screens with labels that the analytics manager puts into screen views and event
 * actions.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

@SuppressWarnings("PMD.ShortVariable")
public enum ApplicationScreen {
    RECORDER("Recorder Screen"),
    RECORDINGS("Recordings Screen"),
    SETTINGS("Settings Screen");

    private final String mName;

    ApplicationScreen(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

}
