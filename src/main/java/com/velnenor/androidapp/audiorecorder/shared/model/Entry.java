package com.velnenor.androidapp.audiorecorder.shared.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

/**
 * An audio entry.
 */
@UniqueConstraint(columnNames = Entry.FIELD_URI)
public class Entry extends Entity {

    /**
     * Table field identifier.
     */
    @Id
    @GeneratedValue
    @Column(name = FIELD_ID)
    private Long mId;

    /**
     * Table field identifier.
     */
    public static final String FIELD_ID = "_id";

    /**
     * Table field name identifier.
     */
    @Column(name = FIELD_NAME)
    private String mName;

    /**
     * Table field name identifier.
     */
    public static final String FIELD_NAME = "name";

    /**
     * Table field timestamp identifier.
     */
    @Column(name = FIELD_TIMESTAMP)
    private long mTimeStamp;

    /**
     * Table field timestamp identifier.
     */
    public static final String FIELD_TIMESTAMP = "timestamp";

    /**
     * Table field duration identifier.
     */
    @Column(name = FIELD_DURATION)
    private long mDuration;

    /**
     * Table field duration identifier.
     */
    public static final String FIELD_DURATION = "duration";

    /**
     * Table field format identifier.
     */
    @Column(name = FIELD_FORMAT)
    private AudioFormat mFormat;

    /**
     * Table field format identifier.
     */
    public static final String FIELD_FORMAT = "format";

    /**
     * Table field channels identifier.
     */
    @Column(name = FIELD_CHANNELS)
    private short mChannels;

    /**
     * Table field channels identifier.
     */
    public static final String FIELD_CHANNELS = "channels";

    /**
     * Table field provider identifier.
     */
    @Column(name = FIELD_PROVIDER)
    private ProviderType mProviderType;

    /**
     * Table field provider identifier.
     */
    public static final String FIELD_PROVIDER = "provider";

    /**
     * Table field uri identifier.
     */
    @Column(name = FIELD_URI)
    private String mUri;

    /**
     * Table field uri identifier.
     */
    public static final String FIELD_URI = "uri";

    /**
     * Table field provider id identifier.
     */
    @Column(name = FIELD_PROVIDER_ID)
    private String mProviderId;

    /**
     * Table field provider id identifier.
     */
    public static final String FIELD_PROVIDER_ID = "provider_id";

    /**
     * Default entity constructor.
     * Note that this is useful when you want to instantiate this entity
     * and you have a content value which holds its attributes.
     * For instance when the SQL Query is built automatically by frameworks
     * we must have this constructor as default.
     */
    public Entry() {
        // All fields keep their defaults, so the uri stays null until setName or setProviderType
        // runs.
        super();
    }

    /**
     * Creator.
     */
    public static final ParcelableCreator<Entry> CREATOR = new ParcelableCreator<Entry>(
            Entry.class);

    /**
     * Gets the Id of this entity.
     * <p>
     * It can be null if the Entity is not persistent yet.
     *
     * @return the Id
     */
    public Long getId() {
        return mId;
    }

    /**
     * Sets the Id of this entity.
     * <p>
     * It can be null if the Entity is not persistent yet.
     *
     * @param id the value
     */
    public void setId(Long id) {
        mId = id;
    }

    /**
     * Get the full name of the file with extension.
     *
     * @return name as a string
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the simple file name without extension.
     * For instance, if the name is <b>video.mp4</b>, the simple name will return <b>video</b>.
     *
     * @return simple name or null if {@link #mName} is null.
     */
    public String getSimpleName() {
        // Only the text after the last dot is cut off, and any folder part is kept. For example,
        // "a.b.wav" gives "a.b" and "dir/rec.wav" gives "dir/rec".
        String simple;
        if (mName == null) {
            simple = null;
        } else {
            int index = indexOfExtension(mName);
            if (index == -1) {
                simple = mName;
            } else {
                simple = mName.substring(0, index);
            }
        }
        return simple;
    }

    /**
     * Sets the name of the file.
     *
     * @param name as a string
     */
    public void setName(String name) {
        // The uri is derived from the name, so it is rebuilt whenever the name changes.
        mName = name;
        setUri();
    }

    /**
     * Gets the timestamp.
     *
     * @return timestamp (the unix time of creation file)
     */
    public long getTimestamp() {
        return mTimeStamp;
    }

    /**
     * Sets the timestamp.
     *
     * @param timestamp as a long value.
     */
    public void setTimestamp(long timestamp) {
        mTimeStamp = timestamp;
    }

    /**
     * Returns the audio duration in milliseconds.
     * If you wish to retrieve the duration in seconds, please see {@link #getDurationInSeconds()}.
     *
     * @return the duration in milliseconds
     */
    public long getDuration() {
        return mDuration;
    }

    private static final long MILLISECOND = 1000L;

    /**
     * Gets the duration in seconds rounded. For instance, if the audio duration is
     * 7989 ms and you prefer to retrieve in seconds may call this method to get 8s.
     *
     * @return the duration in seconds.
     */
    public int getDurationInSeconds() {
        // Float division before rounding, so 7989 ms gives 7.989, which rounds to 8, and 7499 ms
        // gives 7.
        return Math.round(mDuration / (float) MILLISECOND);
    }

    /**
     * Sets the duration of this entry in milliseconds.
     *
     * @param duration as a long value
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Returns the file format.
     *
     * @return the file format.
     */
    public AudioFormat getFormat() {
        return mFormat;
    }

    /**
     * Set the file format.
     *
     * @param format AudioFormat
     */
    public void setFormat(AudioFormat format) {
        mFormat = format;
    }

    /**
     * Returns the file channels.
     *
     * @return the channels
     */
    public short getChannels() {
        return mChannels;
    }

    /**
     * Set the file channels.
     */
    public void setChannels(short channels) {
        mChannels = channels;
    }

    /**
     * Returns the {@link ProviderType}.
     *
     * @return the provider type
     */
    public ProviderType getProviderType() {
        return mProviderType;
    }

    /**
     * Sets the provider type.
     *
     * @param providerType the provider type
     */
    public void setProviderType(ProviderType providerType) {
        mProviderType = providerType;
        // Rebuilt here too, so after either setter the uri reflects the current provider and name,
        // whatever the call order.
        setUri();
    }

    private void setUri() {
        StringBuilder builder = new StringBuilder();
        builder.append(mProviderType != null ? mProviderType.name() : null);
        builder.append("://");
        builder.append(mName);
        mUri = builder.toString();
    }

    /**
     * Get the uri as a concatenation of the provider type and file name.
     *
     * @return the uri
     */
    public String getUri() {
        return mUri;
    }

    /**
     * Returns the provider id representing the original entry
     * on another provider.
     *
     * @return the id of the "parent" on another provider
     */
    public String getProviderId() {
        return mProviderId;
    }

    /**
     * Sets the provider id representing the original/parent entry.
     * See {@link #getProviderId()} to understand the concept.
     *
     * @param id of the "parent"
     */
    public void setProviderId(String id) {
        mProviderId = id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only the uri. Requires setName or
        // setProviderType to have run first, since only they assign mUri.
        return mUri.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = this == obj;
        // Equality ignores id, duration and the other fields. Two entries with the same provider
        // and name are equal, and two null uris also compare equal.
        if (!isEqual && obj != null && obj instanceof Entry) {
            Entry entry = (Entry) obj;
            isEqual = TextUtils.equals(getUri(), entry.getUri());
        }
        return isEqual;
    }

    /**
     * Gets the current entry as a json string.
     * The approach is used to "serialize" the entity.
     *
     * @return a json format
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * Duplicates this Entry but leaves the Id null.
     * This new Entry can be used to be inserted in database.
     *
     * @return the new Entry
     */
    public Entry copy() {
        // Both setName and setProviderType rebuild the uri, so the copy has the same uri as this
        // entry and compares equal to it, while its id stays null.
        Entry entry = new Entry();
        entry.setChannels(mChannels);
        entry.setDuration(mDuration);
        entry.setFormat(mFormat);
        entry.setName(mName);
        entry.setProviderType(mProviderType);
        entry.setTimestamp(mTimeStamp);
        entry.setProviderId(mProviderId);
        return entry;
    }

    /**
     * Returns the file extension.
     *
     * @return the file extension or null if {@link #mName} is null.
     */
    public String getExtension() {
        String extension;
        if (mName == null) {
            extension = null;
        } else {
            int index = indexOfExtension(mName);
            if (index == -1) {
                // Without an extension the whole name is returned, not an empty string.
                extension = mName;
            } else {
                // "a.wav" gives "wav", and a trailing dot as in "a." gives "".
                extension = mName.substring(index + 1, mName.length());
            }
        }
        return extension;
    }

    private int indexOfExtension(String filename) {
        int extensionPos = -1;
        if (filename != null) {
            extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
            int lastSeparator = indexOfLastSeparator(filename);
            // A dot before the last separator belongs to a folder name, not to the file.
            // "my.dir/file" has its dot at 2 and its separator at 6, so the result is -1.
            if (lastSeparator > extensionPos) {
                extensionPos = -1;
            }
        }
        return extensionPos;
    }

    private static final char UNIX_SEPARATOR = '/';

    private static final char WINDOWS_SEPARATOR = '\\';

    private static final char EXTENSION_SEPARATOR = '.';

    private int indexOfLastSeparator(String filename) {
        int lastIndex;
        if (filename == null) {
            lastIndex = -1;
        } else {
            int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
            int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
            // Both '/' and '\\' count as separators, whichever appears last.
            lastIndex = Math.max(lastUnixPos, lastWindowsPos);
        }
        return lastIndex;
    }

    @Override
    public ParcelableCreator<? extends Entry> getCreator() {
        return CREATOR;
    }

}
