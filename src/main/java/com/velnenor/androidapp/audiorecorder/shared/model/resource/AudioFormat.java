/*
 * Pairs each encoding setting with its codec family (AudioQuality), a bit rate per channel and a
 * size correction factor. getSampleSize and getEstimatedTime use the bit rate and factor, while
 * format, container, MIME type, sample rate, bits per sample and buffer size come from the family.
 * The static lookups map a MIME type plus bit rate, a container name or an exact bit rate back to
 * a constant, returning null when nothing matches.
 */
package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * Various codecs used for encoding audio data coming from the microphone.
 */
public enum AudioFormat {
    /**
     * 44100 * 16 gives 705600, the WAV sample rate times its bits per sample.
     */
    WAV(AudioQuality.WAV, 44100 * 16, 1),
    AAC128(AudioQuality.AAC, 128000, 1.0191),
    AAC64(AudioQuality.AAC, 64000, 1.04767),
    AAC32(AudioQuality.AAC, 32000, 1.0855),
    MR122(AudioQuality.AMR, 12200, 1.093);

    private final AudioQuality mAudioFormat;
    private final int mBitRatePerChannel;
    private final double mCompressionFactor;

    AudioFormat(AudioQuality audioFormat, int bitRatePerChannel, double compressionFactor) {
        mAudioFormat = audioFormat;
        mBitRatePerChannel = bitRatePerChannel;
        mCompressionFactor = compressionFactor;
    }

    /**
     * Returns the bit rate per channel.
     * @return integer
     */
    public int bitRatePerChannel() {
        return mBitRatePerChannel;
    }

    /**
     * Returns sample size.
     *
     * @param timeInSeconds duration in seconds.
     * @param numberOfChannels numberOfChannels.
     * @return sample size in bytes.
     */
    public long getSampleSize(double timeInSeconds, short numberOfChannels) {
        // The division by 8 is integer arithmetic done before the multiplication by time. Example:
        // WAV, one channel, 10 s gives 705600 / 8 = 88200, times 10 = 882000 bytes; AAC128 mono
        // for 1 s gives 16000 * 1.0191 = 16305.6, rounded up to 16306.
        return (long) Math.ceil(mBitRatePerChannel * numberOfChannels / 8 * timeInSeconds * mCompressionFactor);
    }

    public String format() {
        return mAudioFormat.format();
    }

    public String container() {
        return mAudioFormat.container();
    }

    public String mimeType() {
        return mAudioFormat.mimeType();
    }

    public int sampleRate() {
        return mAudioFormat.sampleRate();
    }

    public short bitsPerSample() {
        return mAudioFormat.bitsPerSample();
    }

    public int bufferSize(){
        return mAudioFormat.bufferSize();
    }

    public long maxFileSize() {
        return mAudioFormat.getMaxFileSize();
    }

    public long getEstimatedTime(short channels, long fileSize) {
        // Divides the size by one second's worth of bytes, truncating: AAC128 mono with 163060
        // bytes gives 163060 / 16306 = 10 seconds.
        long sampleSize = getSampleSize(1, channels);
        return fileSize / sampleSize;
    }

    public boolean isAac() {
        return mAudioFormat == AudioQuality.AAC;
    }

    public boolean isWav() {
        return mAudioFormat == AudioQuality.WAV;
    }

    public boolean isAmr() {
        return mAudioFormat == AudioQuality.AMR;
    }

    public AudioQuality getAudioFormat() {
        return mAudioFormat;
    }

    private static AudioFormat aacFromBitRate(long bitRatePerChannel) {
        AudioFormat audioFormat = null;
        // Values above 132 return null. Below that, the ratio to 128 picks the constant: 40 gives
        // 0.31, so AAC32; 64 gives 0.5, so AAC64; 96 gives 0.75, so AAC128.
        if (bitRatePerChannel <= 132) {
            double quality = (double) bitRatePerChannel / 128;
            if (quality >= 0 && quality < 0.35) {
                audioFormat = AAC32;
            } else if (quality >= 0.35 && quality < 0.7) {
                audioFormat = AAC64;
            } else {
                audioFormat = AAC128;
            }
        }
        return audioFormat;
    }

    public static AudioFormat fromMimeType(String mimeType, long bitRatePerChannel) {
        AudioFormat audioFormat = null;
        if (AudioQuality.WAV.mimeType().equalsIgnoreCase(mimeType)) {
            audioFormat = AudioFormat.WAV;
        } else if (AudioQuality.AMR.mimeType().equalsIgnoreCase(mimeType)){
            audioFormat = AudioFormat.MR122;
        } else {
            // Any other MIME type, null included, is treated as AAC and resolved by bit rate,
            // which can still give null.
            audioFormat = aacFromBitRate(bitRatePerChannel);
        }
        return audioFormat;
    }

    public static AudioFormat fromContainer(String container) {
        AudioFormat audioFormat = null;
        // Returns the first match in declaration order, so "aac" always yields AAC128, never AAC64
        // or AAC32.
        for (AudioFormat audio: values()) {
            if (audio.container().equalsIgnoreCase(container)) {
                audioFormat = audio;
                break;
            }
        }
        return audioFormat;
    }

    public static AudioFormat fromBitRatePerChannel(int bitRatePerChannel) {
        AudioFormat audioFormat = null;
        for (AudioFormat quality: values()) {
            // Needs an exact match: 64000 gives AAC64, while 64001 gives null.
            if (quality.bitRatePerChannel() == bitRatePerChannel) {
                audioFormat = quality;
                break;
            }
        }
        return audioFormat;
    }
}
