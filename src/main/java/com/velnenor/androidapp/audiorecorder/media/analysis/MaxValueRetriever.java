/*
 * Decodes an audio file in one pass and finds the sample with the largest magnitude, keeping its
 * sign. start() builds a decoder from the AudioInfo format and the URI, pulls chunks into a short
 * buffer and feeds each chunk to analyzeData, which updates mMaxValue; getMaxValue reads the
 * result afterwards. The volatile mFinish flag links start, cancel and release: cancel can stop
 * the loop from another thread, and release frees the decoder and stream only once the flag is
 * set.
 */
package com.velnenor.androidapp.audiorecorder.media.analysis;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.shared.media.decoder.DecoderFactory;

import java.io.IOException;

public class MaxValueRetriever {

    /**
     * Buffer size handed to the decoder factory.
     */
    protected static final int ENCODER_BUFFER_SIZE = 16384;

    private final AudioInfo mInfo;

    private final Uri mFileUri;

    private Decoder mDecoder;

    private ShortArrayOutputStream mOs;

    /**
     * Set by cancel or by the normal end of start; release throws until it is true.
     */
    private volatile boolean mFinish;

    /**
     * Starts at 0, so a file with only silent samples or no data reports 0.
     */
    private short mMaxValue;

    private final Context mContext;

    public MaxValueRetriever(Context context, AudioInfo info, Uri fileUri) {
        super();
        mContext = context.getApplicationContext();
        mInfo = info;
        mFileUri = fileUri;
        mMaxValue = 0;
    }

    public void start() throws AudioRecorderException {
        preExecute();
        mDecoder = DecoderFactory.create(mContext, this.mInfo.getAudioFormat(), mFileUri,
                ENCODER_BUFFER_SIZE);
        // Starting at 0 lets the loop run at least once; a read of -1 marks the end of the stream.
        int readed = 0;
        try {
            mOs = new ShortArrayOutputStream();
            mDecoder.start();
            while (readed != -1 && !mFinish) {
                readed = mDecoder.read(mOs);
                if (readed > 0) {
                    short[] data = mOs.toShortArray();
                    analyzeData(data);
                }
            }
            // Marks completion so release can run after a full pass without a cancel.
            mFinish = true;
        } catch (IllegalStateException e) {
            throw new AudioRecorderException(e);
        }
    }

    public void cancel() {
        mFinish = true;
    }

    protected void preExecute() throws AudioRecorderException {
    }

    public void release() throws AudioRecorderException {
        if (!mFinish) {
            throw new AudioRecorderException("You must cancel or wait the process finish before release");
        }

        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder = null;
        }

        if (mOs != null) {
            try {
                mOs.close();
                mOs = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
        }
    }

    public short getMaxValue() {
        return mMaxValue;
    }

    protected void analyzeData(short[] data) {

        for (short value : data) {
            // Compares magnitudes but stores the signed sample, so 100, -300, 200 leaves -300; a
            // tie keeps the earlier value.
            if (Math.abs(mMaxValue) < Math.abs(value)) {
                mMaxValue = value;
            }
        }
    }
}
