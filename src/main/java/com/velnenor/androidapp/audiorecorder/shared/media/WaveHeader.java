package com.velnenor.androidapp.audiorecorder.shared.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF header of a WAV file, little-endian as the format requires.
 */
public class WaveHeader {

    private static final int HEADER_LENGTH = 44;

    private final short mFormat;
    private final short mNumChannels;
    private final int mSampleRate;
    private final short mBitsPerSample;
    private int mNumBytes;

    /**
     * @param format audio format, 1 for PCM.
     * @param numChannels number of channels.
     * @param sampleRate samples per second.
     * @param bitsPerSample bits of one sample of one channel.
     * @param numBytes size of the audio data that follows the header.
     */
    public WaveHeader(short format, short numChannels, int sampleRate, short bitsPerSample,
            int numBytes) {
        mFormat = format;
        mNumChannels = numChannels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mNumBytes = numBytes;
    }

    public void setNumBytes(int numBytes) {
        mNumBytes = numBytes;
    }

    /**
     * @return the header: "RIFF" chunk, "fmt " sub-chunk and the "data" sub-chunk header.
     */
    public byte[] toByteArray() {
        int blockAlign = mNumChannels * mBitsPerSample / 8;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[] {'R', 'I', 'F', 'F'}).putInt(36 + mNumBytes);
        buffer.put(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        buffer.putShort(mFormat).putShort(mNumChannels).putInt(mSampleRate);
        buffer.putInt(mSampleRate * blockAlign).putShort((short) blockAlign).putShort(mBitsPerSample);
        buffer.put(new byte[] {'d', 'a', 't', 'a'}).putInt(mNumBytes);
        return buffer.array();
    }
}
