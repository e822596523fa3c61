package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;

public final class AudioEffectFactory {

    private AudioEffectFactory() {
        /* Static use only. */
    }

    /**
     * Creates a new AudioEffect from a 'EffectType'.
     *
     * @param context The context.
     * @param seekableChannel The seekable channel.
     * @param info The audio info.
     * @param uri The URI.
     * @param type The 'EffectType'.
     * @return The new 'AudioEffect'.
     */
    public static AudioEffect create(Context context, SeekableChannel seekableChannel,
            AudioInfo info, Uri uri, EffectType type) {

        // Checked here because a switch on a null enum throws NullPointerException.
        if (type == null) {
            throw new IllegalArgumentException("EffectType cannot be null.");
        }
        AudioEffect audioEffect;
        switch (type) {
            // Wind filtering is handled by the noise reduction effect.
            case WIND_FILTER:
                audioEffect = new NoiseReductionEffect(context, seekableChannel, info, uri);
                break;

            case NORMALIZATION:
                audioEffect = new NormalizeEffect(context, seekableChannel, info, uri);
                break;

            // Reached only if a constant is added to EffectType without a matching case here.
            default:
                throw new IllegalArgumentException("No effect for the specified EffectType.");
        }
        return audioEffect;
    }

    public enum EffectType {
        WIND_FILTER, NORMALIZATION;
    }
}
