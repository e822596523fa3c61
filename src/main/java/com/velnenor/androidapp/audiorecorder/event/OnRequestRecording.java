/*
 * Immutable event holding the microphone provider for a requested recording, set once in the
 * constructor and read back through its getter.
 */
package com.velnenor.androidapp.audiorecorder.event;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;

/**
 * Event that will be posted when recording is requested.
 */
public class OnRequestRecording {

    private final MicrophoneProvider mMicrophoneProvider;

    /**
     * The provider is stored as given, null included, with no check.
     */
    public OnRequestRecording(MicrophoneProvider microphoneProvider) {
        mMicrophoneProvider = microphoneProvider;
    }

    public MicrophoneProvider getMicrophoneProvider() {
        return mMicrophoneProvider;
    }
}
