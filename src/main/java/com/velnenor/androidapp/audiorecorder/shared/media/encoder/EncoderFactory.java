package com.velnenor.androidapp.audiorecorder.shared.media.encoder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

/**
 * Factory class that will define the operations performed depending on the chosen
 * {@link AudioFormat}. It encapsulates the creation of the {@link Encoder} class.
 */
public final class EncoderFactory {
    
    /**
     * Private constructor that serves the purpose of not allowing class instantiation.
     */
    private EncoderFactory() {
    }
    
    /**
     * Creates a proper {@link Encoder} depending on the {@link AudioFormat}.
     * 
     * @param context the {@link Context}
     * @param channel to use for the encoding process.
     * @param channels number of channels to encode in.
     * @param audioFormat the {@link AudioFormat} enumeration to check for type of encoding.
     * @param maxInputSize max size of a chunk of data to be supplied to the {@link Encoder}.
     * @param taskListener where to listen to about encoding events.
     * @return the created {@link Encoder} depending on the specified {@link AudioFormat}.
     * @throws IllegalArgumentException if the {@link AudioFormat} is null or has no encoder.
     */
    public static Encoder create(Context context, SeekableChannel channel, short channels,
            AudioFormat audioFormat, int maxInputSize, Encoder.EncoderListener taskListener)
            throws AudioRecorderException {
        // Checked first because a switch on a null enum throws NullPointerException.
        if (audioFormat == null) {
            throw new IllegalArgumentException("AudioFormat cannot be null.");
        }
        
        Encoder encoder;
        
        // The three AAC formats share one encoder class and differ only in the rates read from
        // audioFormat.
        switch (audioFormat) {
        case WAV:
            // WAV writes raw PCM without a codec, so maxInputSize is not passed.
            encoder = new WaveEncoder(context, channel, channels, audioFormat.sampleRate(),
                    audioFormat.bitsPerSample(), audioFormat.bitRatePerChannel(), taskListener);
            break;
        case AAC128:
        case AAC64:
        case AAC32:
            encoder = new AacEncoder(context, channel, channels, audioFormat.sampleRate(),
                    audioFormat.bitsPerSample(), audioFormat.bitRatePerChannel(), maxInputSize,
                    taskListener);
            break;
        case MR122:
            encoder = new AmrEncoder(context, channel, channels, audioFormat.sampleRate(),
                    audioFormat.bitsPerSample(), audioFormat.bitRatePerChannel(), maxInputSize,
                    taskListener);
            break;
        // Any format without a case, including later additions, throws here.
        default:
            throw new IllegalArgumentException("No encoder for the specified AudioFormat.");
        }
        
        return encoder;
    }
}
