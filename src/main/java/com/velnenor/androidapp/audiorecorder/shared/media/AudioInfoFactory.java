package com.velnenor.androidapp.audiorecorder.shared.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.io.IOException;
import java.util.Map;

/**
 * Factory to create {@link AudioInfo} using other audio data.
 */
public final class AudioInfoFactory {
    /** Number of bits used for a byte. */
    public static final int BYTE_SIZE_IN_BITS = 8;

    /** Base K factor, used to convert between kilo and base units. */
    public static final int K_HERTZ = 1000;

    /**
     * A possible constant converting seconds to milliseconds.
     */
    private static final float MILLISECOND = 1000f;

    /**
     * Retrieves audio info based on audio format object and the size of the clip.
     *
     * @param context
     *        An android context
     * @param fileLocation
     *        The location of the audio clip
     * @param fileName
     *        The file name of the audio clip
     * @param fileSize
     *        The file size of the audio clip
     * @param timestamp
     *        A time stamp to be used as an extra identifier
     * @return {@link AudioInfo}
     */
    public AudioInfo create(Context context, FileLocation fileLocation,
            String fileName, long fileSize, long timestamp) {
        // The format and the duration are read with separate native readers, each opening the
        // source itself. A failure in either yields a null format or a 0 duration, never an
        // exception.
        MediaFormat testFormat = getMediaFormat(context, fileLocation);
        String mimeType = getMimeType(testFormat, fileName);
        // Becomes 0 when the format is missing or has no channel count. isValid then rejects the
        // result.
        short channels = (short) getIntegerProperty(testFormat, MediaFormat.KEY_CHANNEL_COUNT);
        long duration = getDuration(context, fileLocation);
        // Rounds up and forces at least 1 so the bit-rate division below never divides by zero.
        // Examples: 1500 ms gives 2 s, and 0 ms gives 1 s.
        int durationInSeconds = (int) Math.ceil(duration / MILLISECOND);
        durationInSeconds = durationInSeconds > 0 ? durationInSeconds : 1;
        // Assume stereo for the bit rate estimate when the channel count is unknown
        short bitRateChannels = channels > 0 ? channels : 2;
        // Yields kbit/s per channel, truncating at each step. Example: 1,280,000 bytes over 80 s
        // in stereo gives 10240 / 80 / 2 = 64.
        long bitRatePerChannel =
                BYTE_SIZE_IN_BITS * fileSize / K_HERTZ / durationInSeconds / bitRateChannels;

        AudioFormat audioFormat = AudioFormat.fromMimeType(mimeType, bitRatePerChannel);

        AudioInfo audioInfo = new AudioInfo(
                audioFormat, fileName, duration, channels, fileSize, timestamp);
        return audioInfo;
    }

    private String getProperty(MediaFormat mediaFormat, String key) {
        String value = null;
        if (hasKey(mediaFormat, key)) {
            value = mediaFormat.getString(key);
        }
        return value;
    }

    private int getIntegerProperty(MediaFormat mediaFormat, String key) {
        int value = 0;
        if (hasKey(mediaFormat, key)) {
            value = mediaFormat.getInteger(key);
        }
        return value;
    }

    private String getMimeType(MediaFormat mediaFormat, String fileName) {
        String mimeType = getProperty(mediaFormat, MediaFormat.KEY_MIME);
        // With no dot, lastIndexOf gives -1, so the index is 0 and the extension fallback is
        // skipped. fileName must be non-null.
        int extensionBeginIndex = fileName.lastIndexOf(".") + 1;
        if (TextUtils.isEmpty(mimeType) && extensionBeginIndex > 0) {
            String extension = fileName.substring(extensionBeginIndex);

            // Try to resolve from container
            mimeType = AudioFormat.fromContainer(extension).mimeType();
        }
        return mimeType;
    }

    /**
     * Retrieves the duration of the audio clip at the given location.
     *
     * @param context
     *        An android context
     * @param fileLocation
     *        The location of the audio clip
     * @return A long representation of the duration
     */
    private long getDuration(Context context, FileLocation fileLocation) {
        // Returns 0 when the source cannot be opened or the duration is non-numeric. The retriever
        // is released on every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            String url = fileLocation.getUrl();
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            Map<String, String> headers = fileLocation.getHeaders();

            // A URI with no authority is treated as a plain path. Document URIs and header-less
            // URIs go through the content resolver. Otherwise the URL is opened with headers,
            // which must be non-null.
            if (TextUtils.isEmpty(authority)) {
                retriever.setDataSource(url);
            } else {
                if (DocumentFile.isDocumentUri(context, uri)) {
                    retriever.setDataSource(context, uri);
                } else if (headers.isEmpty()) {
                    retriever.setDataSource(context, uri);
                } else {
                    retriever.setDataSource(url, headers);
                }
            }

            String tmpDuration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or empty value makes this check or the parse throw, and the catch turns
            // that into 0. So does a number too long for a long.
            if (TextUtils.isDigitsOnly(tmpDuration)) {
                duration = Long.parseLong(tmpDuration);
            }
        } catch (RuntimeException ex) {
            duration = 0;
        } finally {
            // release() declares IOException from API 29 on; a failed release changes nothing here.
            try { retriever.release(); } catch (IOException ignored) { }
        }
        return duration;
    }

    /**
     * A null format or empty key counts as absent, so the getters fall back to null or 0.
     */
    private boolean hasKey(MediaFormat mediaFormat, String key) {
        return mediaFormat != null
                && !TextUtils.isEmpty(key)
                && mediaFormat.containsKey(key);
    }

    /**
     * Returns null when the source cannot be opened or has no tracks.
     */
    private MediaFormat getMediaFormat(Context context, FileLocation fileLocation) {
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat mediaFormat = null;
        try {
            String url = fileLocation.getUrl();
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            Map<String, String> headers = fileLocation.getHeaders();

            if (TextUtils.isEmpty(authority)) {
                extractor.setDataSource(url);
            } else {
                if (DocumentFile.isDocumentUri(context, uri)) {
                    extractor.setDataSource(context, uri, null);
                } else if (headers.isEmpty()) {
                    extractor.setDataSource(context, uri, null);
                } else {
                    extractor.setDataSource(url, headers);
                }
            }

            int trackCount = extractor.getTrackCount();
            if (trackCount > 0) {
                // Takes the last track, not the first.
                mediaFormat = extractor.getTrackFormat(trackCount - 1);
            }
        } catch (RuntimeException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        } finally {
            extractor.release();
        }
        return mediaFormat;
    }
}
