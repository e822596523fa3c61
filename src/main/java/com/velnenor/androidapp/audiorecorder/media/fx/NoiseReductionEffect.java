package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

/**
 * Tool to apply noise reduction.
 */
public class NoiseReductionEffect extends AudioEffect {

    /**
     * Gain used to scale the input samples.
     */
    private static final double GAIN = 1.028906035;

    /**
     * Number of poles. Used as parameter in filter calculation and array boundaries.
     */
    private static final int N_POLES = 3;

    /**
     * Number of zeros. Used as parameter in filter calculation and array boundaries.
     */
    private static final int N_ZEROS = 3;

    /**
     * Filter poles IIR coefficients.
     */
    private static final double[] B = {
            0.9446013698, -2.8876354454, 2.9430115838
    };
    /**
     * Number of channels of the input audio.
     */
    private final int mChannels;

    /**
     * Filter input history per channel, kept across buffers.
     */
    private final double[][] mXv;

    /**
     * Filter output history per channel, kept across buffers.
     */
    private final double[][] mYv;

    /**
     * Builds NoiseReductionEffect object and initializes important parameters.
     * @param context the android context of the current task.
     * @param seekableChannel the channel the processed audio is written to.
     * @param info information about the input raw audio file.
     * @param uri the URI of the audio file to process.
     */
    public NoiseReductionEffect(Context context, SeekableChannel seekableChannel,
            AudioInfo info, Uri uri) {
        super(context, seekableChannel, info, uri);
        mChannels = this.mInfo.getChannels();
        mXv = new double[N_ZEROS + 1][mChannels];
        mYv = new double[N_POLES + 1][mChannels];
    }

    /**
     * {@inheritDoc} Analyze the buffer of a noisy sound file applying a filter in the time domain
     * to remove noise and modifying the sample value of the buffer. Each value is calculated taking
     * into account previous input and output sample values.
     */
    @Override
    protected void processEffect(short[] data) {

        // Filter history is kept in fields, so the state carries over between buffers.
        double[][] xv = mXv;
        double[][] yv = mYv;
        for (int i = 0, channel = 0; i < data.length; i++) {
            // Stereo is treated as interleaved, with even indexes on the first channel and odd
            // ones on the second. Any other channel count runs every sample through channel 0.
            if (mChannels == 2) {
                channel = i % 2;
            }
            xv[0][channel] = xv[1][channel];
            xv[1][channel] = xv[2][channel];
            xv[2][channel] = xv[3][channel];
            xv[3][channel] = data[i] / GAIN;
            yv[0][channel] = yv[1][channel];
            yv[1][channel] = yv[2][channel];
            yv[2][channel] = yv[3][channel];
            // The feed-forward terms are x[n] - 3x[n-1] + 3x[n-2] - x[n-3], that is (1 - z^-1)^3,
            // with three zeros at DC, so constant and slow components are removed. B weights the
            // earlier outputs y[n-3], y[n-2] and y[n-1].
            yv[3][channel] = xv[3][channel] - xv[0][channel] +
                    3 * (xv[1][channel] - xv[2][channel]) +
                    B[0] * yv[0][channel] +
                    B[1] * yv[1][channel] +
                    B[2] * yv[2][channel];
            // Clamped after rounding because casting an out-of-range value to short would wrap:
            // 40000 becomes 32767 instead of a negative number.
            double y = Math.round(yv[3][channel]);
            if (y > Short.MAX_VALUE) {
                y = Short.MAX_VALUE;
            } else if (y < Short.MIN_VALUE) {
                y = Short.MIN_VALUE;
            }
            data[i] = (short) y;
        }
    }

    @Override
    protected void preExecute() throws AudioRecorderException {
    }
}
