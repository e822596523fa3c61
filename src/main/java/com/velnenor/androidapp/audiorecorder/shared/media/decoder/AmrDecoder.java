package com.velnenor.androidapp.audiorecorder.shared.media.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes AMR files
 */
class AmrDecoder extends Decoder {

    private final static String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AMR_NB;

    // The time we give to the decoder to provide a buffer. 0 means no waiting.
    private final static int TIMEOUT = 0;

    private MediaCodec mDecoder;

    private MediaExtractor mExtractor;

    private MediaCodec.BufferInfo mBufferInfo;

    private ByteBuffer[] mInputBuffers;

    private ByteBuffer[] mOutputBuffers;

    private boolean mSawInputEOS;

    private boolean mSawOutputEOS;

    private int mChannel;

    private boolean mChangedChannels = false;

    public AmrDecoder(Context context, Uri fileUri, int bufferSize)
            throws FileNotFoundException {
        super(context, fileUri, bufferSize);
    }

    /**
     * Only track 0 is checked and decoded, and it must be "audio/3gpp" (case-insensitive).
     * mExtractor is assigned before any throw, so stop() can still release it.
     */
    @Override
    public void start() throws AudioRecorderException {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(getContext(), getFileUri(), null);

            if (mExtractor.getTrackCount() <= 0) {
                throw new AudioRecorderException("No audio track.");
            }

            MediaFormat format = mExtractor.getTrackFormat(0);

            mChannel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (!MIME_TYPE.equalsIgnoreCase(mime)) {
                throw new AudioRecorderException("Mime type not supported.");
            }

            mDecoder = MediaCodec.createDecoderByType(mime);
            mDecoder.configure(format, null, null, 0);
            mDecoder.start();

            // These cached arrays are indexed by the indices returned from the dequeue calls in
            // read().
            mInputBuffers = mDecoder.getInputBuffers();
            mOutputBuffers = mDecoder.getOutputBuffers();
            mSawInputEOS = false;
            mSawOutputEOS = false;
            mBufferInfo = new MediaCodec.BufferInfo();

            // A track must be selected before readSampleData() returns any data.
            mExtractor.selectTrack(0);

        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    /**
     * Each call does at most one input step and one output step without waiting, because TIMEOUT
     * is 0. A return of 0 means nothing was ready yet, so callers keep calling until -1.
     */
    @Override
    public int read(ShortArrayOutputStream os) throws AudioRecorderException {
        int outputBufIndex;

        // There is no data left to read, abort
        if (mSawOutputEOS) {
            return -1;
        }

        if (!mSawInputEOS) {
            int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT);

            if (inputBufIndex >= 0) {
                ByteBuffer buffer = mInputBuffers[inputBufIndex];
                int sampleSize = mExtractor.readSampleData(buffer, 0);
                long presentationTimeUs = 0;

                // When the extractor has no more samples, an empty buffer flagged END_OF_STREAM is
                // queued so the codec drains its remaining output.
                if (sampleSize < 0) {
                    mSawInputEOS = true;
                    sampleSize = 0;
                } else {
                    presentationTimeUs = mExtractor.getSampleTime();
                }

                mDecoder.queueInputBuffer(
                        inputBufIndex,
                        0,
                        sampleSize,
                        presentationTimeUs,
                        mSawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                if (!mSawInputEOS) {
                    mExtractor.advance();
                }
            }
        }

        // The output side is polled even after input EOS, until the codec echoes the EOS flag
        // back. The stream is reset first, so the returned size covers only this call's output
        // buffer, and is 0 when the codec has none ready.
        os.reset();
        outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT);

        if (outputBufIndex >= 0) {
            ByteBuffer buffer = mOutputBuffers[outputBufIndex];

            byte[] bytes = new byte[mBufferInfo.size];
            buffer.get(bytes);
            buffer.clear();

            // After the codec reports a channel count different from the one known before, mono
            // output is widened to stereo and stereo output is narrowed to mono. Other counts pass
            // through unchanged.
            if (mChangedChannels) {
                switch (mChannel) {
                case 1: // Mono
                    bytes = getStereoSample(bytes);
                    break;
                case 2: // Stereo
                    bytes = getMonoSample(bytes);
                    break;
                default:
                    break;
                }
            }

            os.write(bytes);
            // Released only after its bytes have been copied out. The buffer must not be used
            // after release.
            mDecoder.releaseOutputBuffer(outputBufIndex, false);

            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mSawOutputEOS = true;
            }
        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // The cached output array is stale after this notice, so it is fetched again.
            mOutputBuffers = mDecoder.getOutputBuffers();
        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            int currentChannel = mDecoder.getOutputFormat()
                    .getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            if (currentChannel != mChannel) {
                mChannel = currentChannel;
                mChangedChannels = true;
            }
        }

        return os.size();
    }

    /**
     * Parses the fetched mono sample frame in order to get a stereo sample.
     * This method duplicates the left channel to the right channel.
     *
     * @param monoBytes The mono sample frame.
     * @return The stereo sample frame.
     */
    private byte[] getStereoSample(byte[] monoBytes) {
        // The input length must be even, because each 16-bit sample is copied to both channels.
        // For example, 4 mono bytes give 8 stereo bytes.
        int size = monoBytes.length;
        byte[] stereoBytes = new byte[size * 2];
        int stereoPos = 0;

        for (int i = 0; i < size; i += 2) { // 16bit each sample
            stereoBytes[stereoPos] = monoBytes[i];
            stereoBytes[stereoPos + 1] = monoBytes[i + 1];
            stereoBytes[stereoPos + 2] = monoBytes[i];
            stereoBytes[stereoPos + 3] = monoBytes[i + 1];
            stereoPos += 4;
        }
        return stereoBytes;
    }

    /**
     * Parses the fetched stereo sample frame in order to get a mono sample.
     * The left channel is kept as mono, and the right channel is disregarded.
     *
     * @param stereoBytes The stereo sample frame.
     * @return The mono sample frame.
     */
    private byte[] getMonoSample(byte[] stereoBytes) {
        // Keeps bytes 0 and 1 of every 4, so the input length should be a multiple of 4. For
        // example, 8 stereo bytes give 4 mono bytes.
        int size = stereoBytes.length;
        byte[] monoBytes = new byte[size / 2];
        int monoPos = 0;

        for (int i = 0; i < size; ++i) {
            switch (i % 4) { // 4: Left 16 bit + Right 16 bit
            case 0:
            case 1:
                monoBytes[monoPos] = stereoBytes[i]; // get left 16 bit only
                monoPos = monoPos + 1;
                break;
            case 2:
            case 3:
            default:
                break;
            }
        }
        return monoBytes;
    }

    /**
     * Fields are nulled so that a repeated stop() does nothing. A failing decoder stop is rethrown
     * and leaves mDecoder set.
     */
    @Override
    public void stop() throws AudioRecorderException {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mDecoder != null) {
            try {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            }
        }
    }
}
