package com.velnenor.androidapp.audiorecorder.provider.request.edit;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffect;
import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffectFactory;
import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;

/**
 * Provider request executor for normalizing audio files.
 */
public class Normalization extends AudioProcessingRequest {

    /**
     * This is null until processAudio runs. Until then progress reads 0 and a cancel only sets the
     * base class flag.
     */
    private AudioEffect mEffect;

    /**
     * Normalize an {@code Entry} from a provider.
     *
     * @param provider The provider from where to get file and where to store the
     *            normalized file.
     * @param srcEntry The original file to normalize.
     */
    public Normalization(Provider provider, Entry srcEntry) {
        super(provider, srcEntry, OperationType.NORMALIZE);
    }

    @Override
    public int getProgress() {
        return mEffect != null ? mEffect.getProgress() : 0;
    }

    @Override
    protected void onCancel() {
        // The base flag is set first, so the cancel still applies when the effect has not been
        // created yet.
        super.onCancel();
        if (mEffect != null) {
            mEffect.cancel();
        }
    }

    @Override
    protected boolean processAudio(@NonNull AudioInfo audioInfo, @NonNull SeekableChannel channel,
            @NonNull Uri fileUri, long fileSize) {
        mEffect = AudioEffectFactory.create(getContext(),
                channel, audioInfo, fileUri, AudioEffectFactory.EffectType.NORMALIZATION);

        boolean success = false;
        try {
            // False is returned only when start throws an AudioRecorderException.
            mEffect.start();
            success = true;
        } catch (AudioRecorderException e) {
            //Error during processing
        } finally {
            // The effect is released whether start succeeded or threw. A release error is ignored
            // so it cannot change the result.
            if (mEffect != null) {
                try {
                    // A start that threw leaves the effect unfinished, and release() refuses that.
                    mEffect.cancel();
                    mEffect.release();
                } catch (AudioRecorderException e) {
                    // with nothing to do
                }
            }
        }

        return success;
    }
}
