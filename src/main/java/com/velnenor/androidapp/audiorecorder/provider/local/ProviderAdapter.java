/*
 * Static helpers that turn storage rows and file paths into app data. toEntry reads the cursor's
 * current row by the column names "name", "timestamp" and "is_directory". It builds an Entry only
 * for a row that is not a directory and whose extension, found by getExtension, maps to an
 * AudioFormat. scanFile asks the system media scanner to index one file and blocks for up to five
 * seconds waiting for its content Uri.
 */
package com.velnenor.androidapp.audiorecorder.provider.local;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The main functionality of this class is to provide a standard representation of the files
 * and folders from a provider using Entry objects.
 */
public final class ProviderAdapter {

    /**
     * The private constructor and the final class keep this a holder of static methods with no
     * instances.
     */
    private ProviderAdapter() {
    }

    /**
     * Create a new entry with the current row of the provider cursor.
     *
     * @return new Entry or null if the cursor has no current row or the row is not an audio file.
     */
    public static Entry toEntry(final Cursor itemCursor, ProviderType providerType) {
        Entry entry = null;
        // A null cursor, or one positioned before the first or after the last row, gives null
        // without reading any column.
        if (itemCursor == null
                || itemCursor.isBeforeFirst()
                || itemCursor.isAfterLast()) {
            return entry;
        }
        int itemColumn = itemCursor.getColumnIndex("name");
        int modifiedDateIndex = itemCursor.getColumnIndex("timestamp");
        int directoryIndex = itemCursor.getColumnIndex("is_directory");

        final String name = itemCursor.getString(itemColumn);
        final long timestamp = itemCursor.getLong(modifiedDateIndex);
        final int isDirectory = itemCursor.getInt(directoryIndex);
        final String ext = ProviderAdapter.getExtension(name);
        final AudioFormat format = AudioFormat.fromContainer(ext);

        // A row is skipped, leaving null, when its extension has no AudioFormat or when
        // is_directory is non-zero.
        if (format != null && isDirectory == 0) {
            entry = new Entry();
            entry.setName(name);
            entry.setTimestamp(timestamp);
            // Only the name, timestamp and provider type are set; the other Entry fields keep
            // their defaults.
            entry.setProviderType(providerType);
        }
        return entry;
    }

    public static String getExtension(String name) {
        String extension = null;
        if (!TextUtils.isEmpty(name)) {
            // The extension is the text after the last dot, lower-cased. "take.final.WAV" splits
            // into three parts and gives "wav". "memo" has no dot, so the whole name, "memo", is
            // returned. "." splits into an empty array, so the result is null.
            String[] fileNameParts = name.split("\\.");
            if (fileNameParts.length > 0) {
                extension = fileNameParts[fileNameParts.length - 1].toLowerCase(Locale.getDefault());
            }
        }
        return extension;
    }

    public static Uri scanFile(Context context, String fileLocation) throws ProviderException{
        File file = new File(fileLocation);
        if (file.isDirectory()) {
            throw new IllegalArgumentException("The file location must be a path to a file, not to a folder.");
        }

        // Waits for the scan result for at most five seconds.
        final BlockingQueue<Uri> queue = new ArrayBlockingQueue<>(1);
        String[] paths = new String[]{fileLocation};
        // A null MIME type leaves the scanner to work out the type itself.
        String[] mimeTypes = new String[]{null};
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                    try {
                        queue.put(uri != null ? uri : Uri.EMPTY);
                    } catch (InterruptedException e) {
                    }
                }
            });
            // poll returns null if no result arrives within five seconds, so the caller gets null
            // both on a timeout and on a failed scan.
            Uri result = queue.poll(5000L, TimeUnit.MILLISECONDS);
            return result == Uri.EMPTY ? null : result;
        } catch (InterruptedException | SecurityException e) {
            // An interruption or a SecurityException becomes a ProviderException without the
            // original exception attached.
            throw new ProviderException("Error on run media scanner");
        }
    }

}
