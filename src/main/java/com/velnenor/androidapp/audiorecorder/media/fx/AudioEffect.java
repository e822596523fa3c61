/*
 * Base for effects that stream an audio file through a decoder, rewrite each chunk of 16-bit
 * samples in processEffect, and pass the chunk to an encoder that writes to a seekable channel.
 * start first calls the preExecute hook, then creates and starts the encoder and decoder, and
 * loops until the decoder returns -1 or cancel sets the volatile mFinish flag. getProgress can be
 * polled from another thread using the running mProcessed count, and release tears down the
 * decoder, encoder, channel and stream only after the loop has ended.
 */
package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntRange;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.shared.media.decoder.DecoderFactory;
import com.velnenor.androidapp.audiorecorder.shared.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.shared.media.encoder.EncoderFactory;

import java.io.IOException;

public abstract class AudioEffect {

    protected static final int ENCODER_BUFFER_SIZE = 16384;

    private final Context mContext;

    protected AudioInfo mInfo;

    private volatile boolean mFinish;

    private final Uri mFileUri;

    private SeekableChannel mSeekableChannel;

    private Decoder mDecoder;

    private Encoder mEncoder;

    /**
     * Running total of the values returned by the decoder's read calls during start.
     */
    private long mProcessed;

    private ShortArrayOutputStream mOs;

    AudioEffect(Context context, SeekableChannel seekableChannel, AudioInfo info, Uri fileUri) {
        super();
        mSeekableChannel = seekableChannel;
        mContext = context.getApplicationContext();
        mInfo = info;
        mFinish = false;
        mFileUri = fileUri;
    }

    public void start() throws AudioRecorderException {
        // Runs before any encoder or decoder is created, so a subclass can make a full earlier
        // pass over the input.
        preExecute();
        mEncoder = EncoderFactory.create(mContext, mSeekableChannel, this.mInfo.getChannels(),
                this.mInfo.getAudioFormat(), ENCODER_BUFFER_SIZE, null);
        mDecoder = DecoderFactory.create(mContext, this.mInfo.getAudioFormat(), mFileUri,
                ENCODER_BUFFER_SIZE);
        mOs = new ShortArrayOutputStream();
        int readed = 0;
        mEncoder.start();
        mDecoder.start();
        while (readed != -1 && !mFinish) {
            readed = mDecoder.read(mOs);
            mProcessed += readed;
            if (readed > 0) {
                short[] data = mOs.toShortArray();
                // processEffect changes the array in place, and that same array is then handed to
                // the encoder.
                processEffect(data);
                mEncoder.write(data);
            }
        }
        // Set after a normal end so release is allowed without a cancel.
        mFinish = true;
    }

    public void cancel() {
        mFinish = true;
    }

    protected void preExecute() throws AudioRecorderException {
    }

    /**
     * Returns the current encoding progress. Value between 0 and 100
     *
     * @return the current encoding progress
     */
    @IntRange(from = 0, to = 100)
    public int getProgress() {
        int result = 0;
        // Each counted unit is taken as a 16-bit sample, so two bytes: 50,000 units give 100,000
        // bytes, and against a PCM size of 200,000 the result is 50.
        float pcmProcessed = mProcessed * 16 / 8F;
        long pcmFileSize = mInfo.getPcmSampleSize();
        // A zero or negative PCM size leaves the progress at 0 instead of dividing by it.
        if (pcmFileSize > 0) {
            result = Math.round(pcmProcessed / pcmFileSize * 100);
        }
        return result;
    }

    public void release() throws AudioRecorderException {
        // Keeps release from tearing down objects that start is still using; call cancel or let
        // start return first.
        if (!mFinish) {
            throw new AudioRecorderException("You must cancel or wait the process finish before release");
        }

        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder = null;
        }

        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder = null;
        }

        if (mSeekableChannel != null) {
            try {
                // The channel is closed here, so the effect owns the channel passed to its
                // constructor.
                mSeekableChannel.close();
                mSeekableChannel = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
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

    /**
     * Receives each decoded chunk and must write its result back into the same array, which is
     * what gets encoded.
     */
    protected abstract void processEffect(short[] data);
}
