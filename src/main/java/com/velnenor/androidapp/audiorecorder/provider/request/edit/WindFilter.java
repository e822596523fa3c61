package com.velnenor.androidapp.audiorecorder.provider.request.edit;

import android.net.Uri;
import android.support.annotation.IntRange;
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
 * Provider request executor for wind filtering an audio file.
 */
public class WindFilter extends AudioProcessingRequest {

    /**
     * This is null until processAudio creates the effect, so progress and cancel both check it
     * first.
     */
    private AudioEffect mEffect;

    /**
     * Wind filter an {@code Entry} from a provider.
     *
     * @param provider The provider from where to get file and where to store the
     *            filtered file.
     * @param srcEntry The original file to filter.
     */
    public WindFilter(Provider provider, Entry srcEntry) {
        super(provider, srcEntry, OperationType.WIND_FILTER);
    }

    @Override
    @IntRange(from = 0, to = 100)
    public int getProgress() {
        // Progress is 0 to 100 and reads 0 before the effect exists.
        return mEffect != null ? mEffect.getProgress() : 0;
    }

    @Override
    protected void onCancel() {
        // The base flag is set first; the effect is cancelled as well when it is already running.
        super.onCancel();
        if (mEffect != null) {
            mEffect.cancel();
        }
    }

    @Override
    protected boolean processAudio(@NonNull AudioInfo audioInfo, @NonNull SeekableChannel channel,
            @NonNull Uri fileUri, long fileSize) {
        mEffect = AudioEffectFactory.create(getContext(),
                channel, audioInfo, fileUri, AudioEffectFactory.EffectType.WIND_FILTER);

        boolean success = false;
        try {
            // Only an AudioRecorderException from start makes this return false.
            mEffect.start();
            success = true;
        } catch (AudioRecorderException ignore) {
            //Error during processing
        } finally {
            // Release runs after success and after failure alike, and its own
            // AudioRecorderException is dropped so the start result stands.
            if (mEffect != null) {
                try {
                    // A start that threw leaves the effect unfinished, and release() refuses that.
                    mEffect.cancel();
                    mEffect.release();
                } catch (AudioRecorderException ignore) {
                    // with nothing to do
                }
            }
        }

        return success;
    }
}
