/*
 * Describes each codec family by display name, container extension, MIME type, sample rate, bits
 * per sample, maximum file size and buffer size; AudioFormat delegates its matching getters to the
 * family. AudioFormat.fromMimeType compares against the WAV and AMR MIME types here, and
 * fromContainer against the container strings.
 */
package com.velnenor.androidapp.audiorecorder.shared.model.resource;

import com.velnenor.androidapp.audiorecorder.shared.media.encoder.Encoder;

/**
 * Various codecs used for encoding audio data coming from the microphone.
 */
public enum AudioQuality {
    /**
     * AAC and AMR take their size limit from Encoder.FILE_SIZE_UNLIMITED while WAV has a fixed
     * limit; only AMR has a non-zero buffer size.
     */
    WAV("WAV", "wav", "audio/raw", 44100, (short) 16, 2146435071L, 0),
    AAC("AAC LC", "aac", "audio/mp4a-latm", 44100, (short) 16, Encoder.FILE_SIZE_UNLIMITED, 0),
    AMR("AMR", "amr", "audio/3gpp", 8000, (short) 16, Encoder.FILE_SIZE_UNLIMITED, 160);

    private final String mFormat;
    private final String mContainer;
    private final String mMimeType;
    private final int mSampleRate;
    private final short mBitsPerSample;
    private final long mMaxFileSize;
    private final int mBufferSize;

    AudioQuality(String format, String container, String mimeType, int sampleRate, short bitsPerSample, long maxFileSize, int bufferSize) {
        mFormat = format;
        mContainer = container;
        mMimeType = mimeType;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mMaxFileSize = maxFileSize;
        mBufferSize = bufferSize;
    }

    public String format() {
        return mFormat;
    }

    public String container() {
        return mContainer;
    }

    public String mimeType() {
        return mMimeType;
    }

    public int sampleRate() {
        return mSampleRate;
    }

    public short bitsPerSample() {
        return mBitsPerSample;
    }

    public int bufferSize() {
        return mBufferSize;
    }

    public long getMaxFileSize() {
        return mMaxFileSize;
    }
}
