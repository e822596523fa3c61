/*
 * Names the places a file option can be run from; each label is appended to the event action.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

public enum OptionScreen {
    SNACKBAR("Snackbar"),
    MULTIPLE_SELECTION("Multiple Selection"),
    OVERFLOW_MENU("Overflow Menu");

    private final String mName;

    OptionScreen(final String string) {
        mName = string;
    }

    public String getName() {
        return mName;
    }
}
