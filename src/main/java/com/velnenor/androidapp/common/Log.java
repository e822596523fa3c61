/*
 * Writes debug messages and throwables to the Android log under one tag, through one shared
 * instance.
 */
package com.velnenor.androidapp.common;

/**
 * Debug log of the app, written under one tag.
 */
public final class Log {

    private static final String TAG = "AudioRecorder";

    private static final Log INSTANCE = new Log();

    private Log() {
    }

    public static Log get() {
        return INSTANCE;
    }

    public void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public void e(Throwable throwable) {
        // String.valueOf gives the text null when the throwable has no message.
        android.util.Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
