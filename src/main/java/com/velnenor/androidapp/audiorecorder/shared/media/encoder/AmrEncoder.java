package com.velnenor.androidapp.audiorecorder.shared.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes PCM through MediaCodec into AMR. Frames are written unchanged after the "#!AMR\n" file
 * header, with no per-frame header added.
 */
class AmrEncoder extends Encoder {

    // Timeout for the MediaCodec dequeue calls; 0 returns immediately.
    private static final int TIMEOUT = 0;
    // Adaptive Multi-Rate format (AMR), 3rd Generation Partnership Project
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AMR_NB;

    /**
     * Magic line at the start of an AMR file. It is written only when the file is empty.
     */
    private static final byte[] HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    private MediaCodec mMediaCodec;

    private final MediaFormat mMediaFormat;

    /**
     * Guards mMediaCodec and mFile across prepare, write and release, which can run on different
     * threads.
     */
    private final Object mEncoderLock = new Object();

    /**
     * Staging copy of one encoded frame. A frame larger than maxInputSize makes get throw
     * IndexOutOfBoundsException, which is wrapped below.
     */
    private final byte[] mOutData;

    private SeekableChannel mFile;

    public AmrEncoder(Context context, SeekableChannel channel, short channels,
            int sampleRate, int bitsPerSample, int bitRatePerChannel, int maxInputSize,
            EncoderListener taskListener) {
        super(context, channel, channels, sampleRate, bitsPerSample, bitRatePerChannel,
                taskListener);

        mMediaFormat = new MediaFormat();
        mMediaFormat.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        mMediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        mMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        // The codec takes the total bit rate: per-channel rate times channels.
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRatePerChannel * channels);
        mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

        mOutData = new byte[maxInputSize];
    }

    @Override
    protected void prepare() throws AudioRecorderException {
        synchronized(mEncoderLock){
            // Runs only while the codec or file is still unset, so a second prepare does nothing.
            if (mMediaCodec == null || mFile == null){
                try {
                    mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                    mMediaCodec
                            .configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mMediaCodec.start();

                    mFile = getChannel();

                    int fileLength = (int) mFile.size();

                    // An empty file gets the magic header. A non-empty file is taken to already
                    // start with it, and writing continues at its end.
                    if (fileLength == 0) {
                        mFile.position(0);
                        mFile.write(ByteBuffer.wrap(HEADER));
                    } else {
                        mFile.position(fileLength);
                    }
                } catch (IllegalStateException | IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    /**
     * @see Encoder#write(byte[]).
     */
    @Override
    protected void write(byte[] data) throws AudioRecorderException {
        // Each call queues the chunk in one input buffer, asking again until one is free, and
        // only output ready now is written.
        synchronized(mEncoderLock){
            if (mMediaCodec != null) {
                try {
                    ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

                    // Get the index of the next available input buffer. An input buffer is an
                    // empty buffer that can be filled with data and passed to the encoder for
                    // processing. If no buffer is available, -1 is returned immediately: the
                    // ready output is then drained and the chunk offered again, so none is lost.
                    int inputBufferId;
                    do {
                        inputBufferId = mMediaCodec.dequeueInputBuffer(TIMEOUT);

                        if (inputBufferId != -1) {
                            // Once an empty buffer is received, fill it with data and send it to
                            // the encoder for processing.
                            ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                            inputBuffer.clear();
                            inputBuffer.put(data);
                            mMediaCodec
                                .queueInputBuffer(inputBufferId, 0, data.length, 0, 0);
                        }

                        // Fetch the index of an encoded output buffer, or a status code.
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        int encodeStatus = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);

                        // Both statuses are negative, so after refreshing the array the loop below
                        // is skipped.
                        if (encodeStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
                                encodeStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                            outputBuffers = mMediaCodec.getOutputBuffers();
                        }

                        while (encodeStatus >= 0) {
                            final int outBitsSize = bufferInfo.size;

                            // Codec-config buffers are skipped; only encoded frames go to the file.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                ByteBuffer outputBuffer = outputBuffers[encodeStatus];

                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + outBitsSize);
                                outputBuffer.get(mOutData, 0, outBitsSize);

                                outputBuffer.position(bufferInfo.offset);
                                mFile.write(ByteBuffer.wrap(mOutData, 0, outBitsSize));
                                outputBuffer.clear();
                            }

                            // Release the buffer so the codec can continue operating.
                            mMediaCodec.releaseOutputBuffer(encodeStatus, false);

                            // Fetch next status
                            encodeStatus = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
                        }
                    } while (inputBufferId == -1);
                } catch (IllegalStateException | IOException | IndexOutOfBoundsException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    /**
     * @see Encoder#release().
     */
    @Override
    protected void release() throws AudioRecorderException {
        // The file is closed in finally, so it closes even if stopping the codec throws.
        synchronized(mEncoderLock){
            try {
                if (mMediaCodec != null) {
                    try {
                        mMediaCodec.stop();
                    } finally {
                        mMediaCodec.release();
                        mMediaCodec = null;
                    }
                }
            } catch (Exception e) {
                throw new AudioRecorderException(e);
            } finally {
                if(mFile != null) {
                    try {
                        mFile.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }
}
