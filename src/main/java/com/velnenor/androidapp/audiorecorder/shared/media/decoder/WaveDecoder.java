package com.velnenor.androidapp.audiorecorder.shared.media.decoder;

import android.content.Context;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes RAW files that reside in a .wav file wrapper
 */
class WaveDecoder extends Decoder {

    private InputStream mIs;

    private final byte [] mBuffer;

    private boolean mReachedEof;

    /**
     * Creates a new Wave-decoder
     *
     * @param context
     *            Application context
     * @param fileUri
     *            Uri of the file to decode
     * @param bufferSize
     *            Buffer size for decompressing
     * @throws FileNotFoundException
     */
    public WaveDecoder(Context context, Uri fileUri, int bufferSize)
            throws FileNotFoundException {
        super(context, fileUri, bufferSize);

        // bufferSize must be positive. A zero-length buffer reads 0 bytes on every call, so EOF is
        // never reached.
        mBuffer = new byte[bufferSize];
        mReachedEof = false;
    }

    @Override
    public void start() throws AudioRecorderException {
        try {
            if (null != mIs) {
                stop();
            }

            // Wraps the single stream opened by the Decoder constructor.
            mIs = new BufferedInputStream(getInputStream());

            // Skip the 44-byte header
            if (mIs.skip(44L) != 44L) {
                // Skipping fewer than 44 bytes is treated as a file too short to hold the fixed
                // header.
                throw new AudioRecorderException("Invalid input stream");
            }
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    public int read(ShortArrayOutputStream os) throws AudioRecorderException {
        int bytesRead;

        // There is no data left to read, abort
        if (mReachedEof) {
            // Once EOF has been seen, every later call returns -1 without touching the stream.
            return -1;
        }

        try {
            // Reset so the returned size is only this chunk, at most bufferSize bytes.
            os.reset();
            bytesRead = mIs.read(mBuffer);

            if (bytesRead != -1) {
                os.write(mBuffer, 0, bytesRead);
            } else {
                /* The end of the stream has been reached,
                 * so we set this flag to true */
                mReachedEof = true;
            }
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }

        return os.size();
    }

    @Override
    public void stop() throws AudioRecorderException {
        if (null != mIs) {
            try {
                mIs.close();
                // Nulled so that later stop() calls do nothing.
                mIs = null;
            } catch (IOException e) {
                throw new AudioRecorderException(e);
            }
        }
    }
}
