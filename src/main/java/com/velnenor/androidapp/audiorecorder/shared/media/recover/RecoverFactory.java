package com.velnenor.androidapp.audiorecorder.shared.media.recover;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

/**
 * {@link Recover} factory.
 */
public final class RecoverFactory {

    private RecoverFactory() {
    }

    /**
     * Creates the proper {@link Recover}.
     * <p>
     *
     * @param audioFormat the audio format; only wav is supported
     * @return Null is returned if audioFormat is null or not supported
     */
    public static Recover create(AudioFormat audioFormat) {
        // Stays null for a null format and for every format other than WAV, so callers must check
        // the result before use.
        Recover recoverer = null;

        if (audioFormat != null) {

            switch (audioFormat) {
                case WAV:
                    recoverer = new WaveRecover();
                    break;

                default:
                    // do nothing
                    break;
            }
        }

        return recoverer;
    }
}
