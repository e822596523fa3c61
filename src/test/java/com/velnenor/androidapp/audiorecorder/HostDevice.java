package com.velnenor.androidapp.audiorecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host device's part in the tests: the WAV recordings a test makes, and the device's media
 * scanner, extractor, metadata retriever and player, which read what those files hold.
 */
public final class HostDevice {

    public static final int SAMPLE_RATE = 44100;

    private HostDevice() {
    }

    /**
     * Writes a 16-bit PCM WAV of a rising tone.
     *
     * @param sizes false leaves the header's size fields 0, as a recording cut off before its
     *              header was finished
     */
    public static File writeWav(File file, int channels, int millis, boolean sizes)
            throws IOException {
        int dataSize = (int) ((long) SAMPLE_RATE * millis / 1000) * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(sizes ? 36 + dataSize : 0).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(sizes ? dataSize : 0);
        for (int i = 0; b.hasRemaining(); i++) {
            b.putShort((short) (i * 37 % 20000 - 10000));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** The header of a WAV file: channels, sample rate, byte rate and data size, or null. */
    static int[] readHeader(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt(0) != 0x46464952) {
                return null;
            }
            return new int[] {b.getShort(22), b.getInt(24), b.getInt(28), b.getInt(40)};
        } catch (IOException e) {
            return null;
        }
    }

    /** The media scanner: gives each scanned file a media store uri. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        private static final AtomicInteger sIds = new AtomicInteger();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path,
                        Uri.parse("content://media/external/audio/media/" + sIds.incrementAndGet()));
            }
        }
    }

    /** The media store the scanner adds files to. */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The extractor: one raw audio track, as the WAV header tells. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private int[] mHeader;

        @Implementation
        protected void setDataSource(String path) {
            mHeader = readHeader(path);
        }

        @Implementation
        protected int getTrackCount() {
            return mHeader == null ? 0 : 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return MediaFormat.createAudioFormat("audio/raw", mHeader[1], mHeader[0]);
        }
    }

    /** The metadata retriever: the duration the WAV header's data size gives. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private int[] mHeader;

        @Implementation
        protected void setDataSource(String path) {
            mHeader = readHeader(path);
        }

        @Implementation
        protected String extractMetadata(int key) {
            if (key != MediaMetadataRetriever.METADATA_KEY_DURATION || mHeader == null) {
                return null;
            }
            return String.valueOf(mHeader[3] * 1000L / mHeader[2]);
        }
    }

    /**
     * The player as a device has it: stop() on a player that was never prepared throws, where
     * Robolectric's player is silent. A test takes it with {@code @Config(shadows = ...)}.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            if (getState() == State.IDLE || getState() == State.INITIALIZED
                    || getState() == State.ERROR) {
                throw new IllegalStateException("stop() in state " + getState());
            }
            super._stop();
        }
    }
}
