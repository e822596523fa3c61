package com.velnenor.androidapp.audiorecorder.shared.media.decoder;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Abstract class representing a decoder for decoding a specific AudioFormat
 */
public abstract class Decoder {

    private final Context mContext;

    /**
     * Opened once per decoder. Subclasses that decode straight from the Uri leave it unread, while
     * WaveDecoder wraps it and closes it in stop().
     */
    private final InputStream mInputStream;

    /**
     * Kept for subclasses. WaveDecoder sizes its read chunk from it.
     */
    private final int mBufferSize;

    private final Uri mFileUri;

    /**
     * Creates a new decoder.
     *
     * @param context
     *            Application context
     * @param fileUri
     *            Uri of the file to decode
     * @param bufferSize
     *            Buffer size for decompressing
     * @throws FileNotFoundException
     */
    public Decoder(Context context, Uri fileUri, int bufferSize)
            throws FileNotFoundException {
        mContext = context;
        // Opening here makes a missing or unreadable Uri fail at construction with
        // FileNotFoundException, before start() is ever called.
        mInputStream = context.getContentResolver().openInputStream(fileUri);
        mBufferSize = bufferSize;
        mFileUri = fileUri;
    }

    /**
     * Start reading the file
     *
     * @throws AudioRecorderException
     */
    public abstract void start() throws AudioRecorderException;

    /**
     * Decompress data from the file.
     *
     * @param os
     *            ShortArrayOutputStream - stream to write into
     * @return Number of bytes written to the stream or -1 if the stream
     *         reached the end of the file
     * @throws AudioRecorderException
     */
    public abstract int read(ShortArrayOutputStream os)
        throws AudioRecorderException;

    /**
     * Stop the decoder
     * @throws AudioRecorderException
     */
    public abstract void stop() throws AudioRecorderException;

    /**
     * Get the context
     *
     * @return Context
     */
    protected final Context getContext() {
        return mContext;
    }

    /**
     * Get the input stream
     *
     * @return InputStream
     */
    protected final InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * Get the buffer size used
     *
     * @return Buffer size
     */
    protected final int getBufferSize() {
        return mBufferSize;
    }

    /**
     * Get the file uri
     *
     * @return File uri
     */
    protected final Uri getFileUri() {
        return mFileUri;
    }
}
