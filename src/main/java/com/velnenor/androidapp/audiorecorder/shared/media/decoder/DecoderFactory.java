/*
 * Maps an AudioFormat to a concrete Decoder, with all three AAC bitrates sharing AacDecoder. The
 * returned decoder is not started, so callers run start before read and stop when done.
 */
package com.velnenor.androidapp.audiorecorder.shared.media.decoder;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.io.FileNotFoundException;

/**
 * Decoder Factory - Used to instantiate the right decoder for the requested
 * AudioFormat
 */
public final class DecoderFactory {

    /**
     * Creates a new decoder for the requested AudioFormat
     */
    public static Decoder create(Context context, AudioFormat audioFormat,
            Uri fileUri, int bufferSize) throws AudioRecorderException {
        // A null format is rejected up front, because switching on a null enum would throw
        // NullPointerException.
        if (audioFormat == null) {
            throw new IllegalArgumentException(
                    "AudioFormat cannot be null.");
        }

        Decoder decoder;
        // Each decoder constructor opens the file through the content resolver, so a missing file
        // surfaces here as FileNotFoundException.
        try {
            switch (audioFormat) {
                case WAV:
                    decoder = new WaveDecoder(context, fileUri, bufferSize);
                    break;
                case AAC128:
                case AAC64:
                case AAC32:
                    decoder = new AacDecoder(context, fileUri, bufferSize);
                    break;
                case MR122:
                    decoder = new AmrDecoder(context, fileUri, bufferSize);
                    break;
                // Any format without a case, including other AMR modes, gets
                // IllegalArgumentException rather than AudioRecorderException.
                default:
                    throw new IllegalArgumentException("No decoder for the "
                            + "specified AudioFormat.");
            }
        } catch (FileNotFoundException e) {
            // Can't decode a file that doesn't exist
            throw new AudioRecorderException(e);
        }
        return decoder;
    }
}
