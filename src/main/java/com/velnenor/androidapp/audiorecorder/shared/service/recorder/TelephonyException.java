package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

/**
 * Thrown when the telephony state does not allow recording, as during a call.
 */
public class TelephonyException extends AudioRecorderException {

    public TelephonyException(String message) {
        super(message);
    }
}
