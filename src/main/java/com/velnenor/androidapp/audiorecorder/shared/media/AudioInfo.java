package com.velnenor.androidapp.audiorecorder.shared.media;

import com.google.gson.annotations.Expose;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

/**
 * Contains audio information.
 */
public class AudioInfo {
    /**
     * One second in milliseconds.
     */
    private static final long MILLISECOND = 1000;

    /**
     * The audio format object.
     */
    @Expose
    private final AudioFormat mAudioFormat;

    /**
     * The file name of the audio clip.
     */
    @Expose
    private final String mFileName;

    /**
     * The duration of the audio clip in milliseconds.
     */
    @Expose
    private final long mDuration;

    /**
     * An integer depicting channels used in the audio clip.
     */
    @Expose
    private final short mChannels;

    /**
     * The file size of the audio clip in bytes.
     */
    @Expose
    private final long mFileSize;

    /**
     * A timestamp that can be used as an id.
     */
    @Expose
    private final long mTimestamp;

    /**
     * Constructs a new {@link AudioInfo}.
     *
     * @param audioFormat
     *        A Format resource enum
     * @param fileName
     *        The file name of the audio clip the audio info is retrieved from
     * @param duration
     *        The duration of the audio clip
     * @param channels
     *        An integer as described by audio info
     * @param fileSize
     *        The file size of the audio clip, in bytes
     * @param timestamp
     *        A time stamp to be used as an id
     */
    public AudioInfo(AudioFormat audioFormat, String fileName, long duration,
            short channels, long fileSize, long timestamp) {
        mAudioFormat = audioFormat;
        mFileName = fileName;
        mDuration = duration;
        mChannels = channels;
        mFileSize = fileSize;
        mTimestamp = timestamp;
    }

    /**
     * Retrieves the audio format of the clip.
     *
     * @return {@link AudioFormat}
     */
    public AudioFormat getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * Retrieves the audio clips filename.
     *
     * @return A String representation of the filename
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Retrieves the audio clips duration in milliseconds.
     *
     * @return A long representation of the duration
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Retrieves the audio clips channel amount.
     *
     * @return An integer representation of the channel amount
     */
    public short getChannels() {
        return mChannels;
    }

    /**
     * Retrieves the audio clips duration.
     *
     * @return An integer representation of the duration in seconds
     */
    public int getDurationInSeconds() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return (int) (mDuration / MILLISECOND);
    }

    /**
     * Gets the audio clip's size minus any header information.
     *
     * @return A long representation of the audio size without the header
     */
    public long getAudioDataSize() {
        // Every non-AAC format is assumed to carry a 44-byte header. AAC sizes are taken whole.
        // mAudioFormat must be non-null here.
        return mFileSize - (mAudioFormat.isAac() ? 0 : 44);
    }

    /**
     * Gets the sample size an audio clip of the duration argument size will take for the format.
     *
     * @param duration
     *        The duration which is the basis for the size of the audio clip
     *
     * @return A long representation of the audio sample size
     */
    public long getSampleSize(double duration) {
        return mAudioFormat.getSampleSize(duration, mChannels);
    }

    /**
     * Retrieves the timestamp tied to the audio clip.
     *
     * @return A long representation of the time stamp
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Retrieves the sample size of an uncompressed PCM audio clip.
     *
     * @return A long representation of the sample size
     */
    public long getPcmSampleSize() {
        // Sized from whole truncated seconds, so a 2900 ms clip is sized as 2 s.
        return AudioFormat.WAV.getSampleSize(getDurationInSeconds(), mChannels);
    }

    /**
     * Retrieves the file size.
     *
     * @return A long representation of the file size
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * Checks the validity of the object. To be valid, all fields need to contain something.
     *
     * @return true if entry is valid, else false
     */
    public boolean isValid() {
        // The file name and timestamp are not part of this check.
        return mFileSize > 0
                && mAudioFormat != null
                && mChannels > 0
                && mDuration > 0;
    }

    /**
     * Converts the {@link AudioInfo} into an {@link Entry}.
     *
     * @param providerType
     *        representing the provider type of the entry
     * @return the created entry
     */
    public Entry toEntry(ProviderType providerType) {
        // The file size is not carried over into the entry.
        Entry entry = new Entry();

        entry.setName(mFileName);
        entry.setChannels(mChannels);
        entry.setDuration(mDuration);
        entry.setFormat(mAudioFormat);
        entry.setProviderType(providerType);
        entry.setTimestamp(mTimestamp);

        return entry;
    }
}
