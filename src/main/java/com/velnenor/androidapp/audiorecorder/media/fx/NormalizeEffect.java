/*
 * Normalizes a recording in two passes: preExecute runs a MaxValueRetriever over the same file to
 * find the peak sample, then processEffect rescales every sample against that peak, capped at -3
 * dB of full scale. cancel also reaches the retriever while this effect still holds it.
 */
package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.media.analysis.MaxValueRetriever;
import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

public class NormalizeEffect extends AudioEffect {

    /**
     * Ceiling, in dB of full scale, for any output sample.
     */
    private static final float MAXIMUM_DB = -3f;

    /**
     * Largest boost, in dB, any single sample may receive.
     */
    private static final float MAXIMUM_DIFERENCE = 40;

    private MaxValueRetriever mMaxValueRetriever;

    private float mMaxValue;

    public NormalizeEffect(Context context, SeekableChannel seekableChannel, AudioInfo info,
            Uri fileUri) {
        super(context, seekableChannel, info, fileUri);
        mMaxValueRetriever = new MaxValueRetriever(context, info, fileUri);
    }

    @Override
    protected void preExecute() throws AudioRecorderException {
        try {
            mMaxValueRetriever.start();
            // The peak keeps its sign; only its magnitude matters below.
            mMaxValue = mMaxValueRetriever.getMaxValue();
        } finally {
            // A start that threw leaves the retriever unfinished, and release() refuses that.
            mMaxValueRetriever.cancel();
            mMaxValueRetriever.release();
            // Dropping the reference stops a later cancel from reaching a released retriever.
            mMaxValueRetriever = null;
        }
    }

    @Override
    protected void processEffect(short[] data) {
        final int length = data.length;
        for (int i = 0; i < length; i++) {
            // Current level in dB of full scale; 8192 gives about -12 dB.
            double variation = 20 * Math.log10(Math.abs(data[i] / (double) Short.MAX_VALUE));
            final boolean signal = data[i] >= 0;
            // Level the sample reaches when the peak maps to full scale: with a peak of 16384,
            // 8192 gives about -6 dB, under the cap, so it becomes about 16383; the peak itself is
            // held to -3 dB, about 23197.
            double gaining = 20 * Math.log10(Math.abs(((data[i] / (mMaxValue)) * 32767)) / (double) Short.MAX_VALUE);
            if (gaining > MAXIMUM_DB) {
                gaining = MAXIMUM_DB;
            }

            // A zero sample gives minus infinity for both levels, this difference is NaN so the
            // check is false, and the output stays 0.
            if (gaining - variation > MAXIMUM_DIFERENCE) {
                gaining = variation + MAXIMUM_DIFERENCE;
            }

            if (signal) {
                data[i] = (short) (Math.pow(10, gaining / 20) * Short.MAX_VALUE);
            } else {
                // Multiplying by the negative bound restores the sign of a negative input.
                data[i] = (short) (Math.pow(10, gaining / 20) * Short.MIN_VALUE);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        final MaxValueRetriever retriever = mMaxValueRetriever;
        if (retriever != null) {
            retriever.cancel();
        }
    }
}
