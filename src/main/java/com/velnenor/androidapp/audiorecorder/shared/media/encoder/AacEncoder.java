package com.velnenor.androidapp.audiorecorder.shared.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AdtsHeader;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * Encodes PCM chunks to AAC-LC through MediaCodec and writes each encoded frame with a 7-byte ADTS
 * header in front. Each frame in the file then carries its own stream description.
 */
class AacEncoder extends Encoder {

    // Timeout for the MediaCodec dequeue calls; 0 returns immediately.
    private static final int TIMEOUT = 0;

    private static final String AAC_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * This codec is chosen by name when the filtered encoder list contains it. Otherwise the
     * platform default AAC encoder is used.
     */
    private static final String SAMSUNG_ENCODER = "OMX.SEC.aac.enc";

    // Profile number for encoding AAC.
    private static final int PROFILE_LEVEL = 2;

    private MediaCodec mMediaCodec;

    private final MediaFormat mMediaFormat;

    /**
     * Guards mMediaCodec and mFileChannel. prepare, write and release can run on the caller's
     * thread or on the command queue.
     */
    private final Object mEncoderLock = new Object();

    /**
     * Holds one packet: 7 header bytes, then the encoded frame. A frame larger than maxInputSize -
     * 7 bytes makes get throw IndexOutOfBoundsException, which is wrapped below.
     */
    private final byte[] mOutData;

    private final AdtsHeader mAdtsHeader;

    private SeekableChannel mFileChannel;

    public AacEncoder(Context context, SeekableChannel channel, short channels,
            int sampleRate, int bitsPerSample, int bitRatePerChannel, int maxInputSize,
            EncoderListener taskListener) {
        super(context, channel, channels, sampleRate, bitsPerSample, bitRatePerChannel,
                taskListener);
        AdtsHeader.SamplingFrequency samplingFreq =
                AdtsHeader.SamplingFrequency.fromSampleRate(sampleRate);

        AdtsHeader.ChannelConfiguration channelConfiguration =
                AdtsHeader.ChannelConfiguration.fromChannels(channels);

        // Every written frame is tagged with this header. Its sample rate and channel count must
        // match mMediaFormat.
        mAdtsHeader = new AdtsHeader(PROFILE_LEVEL, samplingFreq, channelConfiguration);

        mMediaFormat = new MediaFormat();
        mMediaFormat.setString(MediaFormat.KEY_MIME, AAC_MIME_TYPE);
        mMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mMediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        mMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        // The codec takes the total bit rate, e.g. 64000 per channel × 2 channels = 128000 bps.
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRatePerChannel * channels);
        mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

        mOutData = new byte[maxInputSize];
    }

    @Override
    protected void prepare() throws AudioRecorderException {
        synchronized(mEncoderLock) {

            // The codec is created only while the codec or the channel is still unset. A repeated
            // prepare after success does nothing.
            if (mMediaCodec == null || mFileChannel == null){
                try {
                    List<String> encoders = getEncoderNamesForType(AAC_MIME_TYPE);
                    // Only encoders named "OMX." are listed. An empty list fails preparation even
                    // if createEncoderByType could still find a codec.
                    if (encoders.size() <= 0) {
                        throw new AudioRecorderException(new IllegalArgumentException("No encoders found"));
                    } else {
                        if(encoders.contains(SAMSUNG_ENCODER)){
                            mMediaCodec = MediaCodec.createByCodecName(SAMSUNG_ENCODER);
                        } else {
                            mMediaCodec = MediaCodec.createEncoderByType(AAC_MIME_TYPE);
                        }
                    }

                    // configure must come before start. The buffer arrays used in write are only
                    // valid after start.
                    mMediaCodec.configure(mMediaFormat, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mMediaCodec.start();

                    mFileChannel = getChannel();
                } catch (IllegalStateException | IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    /**
     * Lists encoders named "OMX." that support the MIME type, compared case-insensitively. push
     * adds at the front, so the order is reversed; callers only test membership.
     */
    private List<String> getEncoderNamesForType(String mime) {
        LinkedList<String> encoders = new LinkedList<>();
        for (int i = 0, n = MediaCodecList.getCodecCount(); i < n; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() && info.getName().startsWith("OMX.")) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        encoders.push(info.getName());
                        break;
                    }
                }
            }
        }
        return encoders;
    }

    /**
     * @see Encoder#write(byte[]).
     */
    @Override
    protected void write(byte[] data) throws AudioRecorderException {
        // Each call queues the chunk in one input buffer, asking again until one is free, and
        // drains only the output that is ready now.
        synchronized(mEncoderLock) {
            if (mMediaCodec != null) {
                try {
                    // The arrays are fetched again on every call because the codec can replace its
                    // buffers.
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
                            mMediaCodec.queueInputBuffer(
                                    inputBufferId, 0 /* offset */, data.length, 0 /* timeUs */,
                                    0 /* flags */);
                        }

                        // Fetch the index of an encoded output buffer, or a status code.
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        int encodeStatus = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);

                        // These status codes are negative. The array is refreshed and the loop is
                        // skipped, so ready output is taken on a later pass or write.
                        if (encodeStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
                                encodeStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            outputBuffers = mMediaCodec.getOutputBuffers();
                        }

                        while (encodeStatus >= 0) {
                            final int outBitsSize = bufferInfo.size;
                            // The ADTS frame length includes the header, e.g. a 371-byte frame
                            // gives a 378-byte packet.
                            final int outPacketSize = outBitsSize + 7; // 7 is ADTS size

                            // Codec-config buffers are not written. The ADTS header already
                            // describes the stream.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                ByteBuffer outputBuffer = outputBuffers[encodeStatus];

                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + outBitsSize);

                                // The header goes into bytes 0 to 6 of mOutData. The frame is
                                // copied after it, at offset 7.
                                mAdtsHeader.fill(mOutData, outPacketSize);
                                outputBuffer.get(mOutData, 7, outBitsSize);
                                outputBuffer.position(bufferInfo.offset);

                                mFileChannel.write(ByteBuffer.wrap(mOutData, 0, outPacketSize));
                                outputBuffer.clear();
                            }

                            // Release the buffer so the codec can continue operating.
                            mMediaCodec.releaseOutputBuffer(encodeStatus, false /* render */);

                            // Fetch next status
                            encodeStatus = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
                        }
                    } while (inputBufferId == -1);
                } catch (IllegalStateException | IndexOutOfBoundsException | IOException e) {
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
        // Output still held by the codec is not drained before stop. The channel is closed even
        // when stop or release throws, and close errors are ignored.
        synchronized(mEncoderLock) {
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
                if(mFileChannel != null) {
                    try {
                        mFileChannel.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }
}
