package com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

/**
 * Represents the exception that occurs when there is not enough space.
 */
public class LowSpaceException extends AudioRecorderException {

    /**
     * All constructors defer to AudioRecorderException, so handlers catching that type also catch
     * this one.
     */
    public LowSpaceException(String message) {
        super(message);
    }

    public LowSpaceException(Throwable cause) {
        super(cause);
    }

    public LowSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
