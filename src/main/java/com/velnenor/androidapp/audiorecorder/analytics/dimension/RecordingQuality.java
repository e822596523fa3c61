/*
 * Labels recording qualities for the recording-start event, and derives a quality from an audio
 * format for that event.
 */
package com.velnenor.androidapp.audiorecorder.analytics.dimension;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

public enum RecordingQuality {
    SUPERIOR_MUSIC("Superior Music"),
    STANDARD_MUSIC("Standard Music"),
    SUPERIOR_SPEECH("Superior Speech"),
    STANDARD_SPEECH("Standard Speech"),
    AMR("AMR");

    private final String mName;

    RecordingQuality(final String string) {
        mName = string;
    }

    public String getName() {
        return mName;
    }

    /**
     * Converts quality of audio format.
     * @param audioFormat to convert to recording quality
     * @return the matching RecordingQuality
     */
    public static RecordingQuality fromAudioFormat(final AudioFormat audioFormat) {
        final RecordingQuality result;
        // Checks run in order, so MR122 is matched before the WAV test; a null format passes this
        // check and throws at isWav().
        if (audioFormat == AudioFormat.MR122) {
            result = AMR;
        } else if (audioFormat.isWav()) {
            result = SUPERIOR_MUSIC;
        } else if (audioFormat == AudioFormat.AAC128) {
            result = STANDARD_MUSIC;
        } else if (audioFormat == AudioFormat.AAC64) {
            result = SUPERIOR_SPEECH;
        } else {
            // Any format that is not MR122, WAV, AAC128 or AAC64 is reported as standard speech.
            result = STANDARD_SPEECH;
        }
        return result;
    }

}
