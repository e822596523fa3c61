package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * Every enum is related to a provider, with a special path.
 */
public enum MicrophoneProvider {
    /**
     * MOBILE and EUGENE share "/mobile", so a path does not identify a single constant.
     */
    MOBILE("/mobile"),
    WEAR("/wear"),
    MICROPHONE_TEST("/mic_test"),
    EUGENE("/mobile"),
    PICKER("/picker");

    private final String mDataServicePath;


    MicrophoneProvider(String path) {
        mDataServicePath = path;
    }

    public String dataServicePath() {
        return mDataServicePath;
    }
}
