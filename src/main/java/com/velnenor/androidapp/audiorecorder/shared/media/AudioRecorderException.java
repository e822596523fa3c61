/*
 * Checked exception for recorder failures, built from a message, a cause, or both, so callers must
 * catch or declare it.
 */
package com.velnenor.androidapp.audiorecorder.shared.media;

/**
 * Indicates that an error occurred in the AudioRecorder.
 */
public class AudioRecorderException extends Exception {

    private static final long serialVersionUID = -3059365656308410331L;

    public AudioRecorderException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * With only a cause, the message becomes the cause's toString, or null if the cause is null.
     */
    public AudioRecorderException(Throwable throwable) {
        super(throwable);
    }

    public AudioRecorderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
