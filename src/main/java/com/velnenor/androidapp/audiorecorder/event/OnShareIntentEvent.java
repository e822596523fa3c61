/*
 * Immutable event that carries one share Intent, set in the constructor and returned unchanged by
 * its getter.
 */
package com.velnenor.androidapp.audiorecorder.event;

import android.content.Intent;

/**
 * Event that carries a share intent.
 */
public class OnShareIntentEvent {

    private final Intent mShareIntent;

    public OnShareIntentEvent(Intent shareIntent) {
        mShareIntent = shareIntent;
    }

    public Intent getShareIntent() {
        return mShareIntent;
    }
}
