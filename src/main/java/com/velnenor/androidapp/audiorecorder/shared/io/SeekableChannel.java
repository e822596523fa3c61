/*
 * Wraps a ParcelFileDescriptor as one writable channel that can also read, at a position it tracks
 * itself. Only one FileChannel is held at a time. It comes from a FileInputStream or
 * FileOutputStream on the same descriptor and is replaced whenever the call direction changes.
 * mPosition is the shared cursor: each read or write seeks the current channel to it first and
 * stores the channel's position afterwards. The object starts in the read direction.
 */
package com.velnenor.androidapp.audiorecorder.shared.io;

import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

public class SeekableChannel implements WritableByteChannel {
    private ParcelFileDescriptor mParcelFd;

    private FileChannel mFileChannel;

    private boolean mIsInputChannel;

    /**
     * The offset is kept outside whichever channel is current, so it survives direction switches;
     * it is not checked against the file size.
     */
    private long mPosition;

    public SeekableChannel(@NonNull ParcelFileDescriptor parcelFd) throws IOException {
        mParcelFd = parcelFd;

        FileInputStream inputStream = new FileInputStream(mParcelFd.getFileDescriptor());
        mFileChannel = inputStream.getChannel();
        mIsInputChannel = true;
    }

    public int read(ByteBuffer dst) throws IOException {
        if (!mIsInputChannel) {
            // Switching direction reopens a channel on the same descriptor, so the old channel's
            // position is lost; mPosition restores it below. The old channel is left open: on a
            // JVM closing it would close the shared descriptor; close() releases the descriptor.

            FileInputStream inputStream = new FileInputStream(mParcelFd.getFileDescriptor());
            mFileChannel = inputStream.getChannel();
            mIsInputChannel = true;
        }
        // The seek comes before each transfer because the channel may have just been replaced.
        mFileChannel.position(mPosition);
        int bytes = mFileChannel.read(dst);
        // Saved after the transfer; for example, reading 100 bytes from offset 50 leaves mPosition
        // at 150.
        mPosition = mFileChannel.position();
        return bytes;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        // Mirrors the switch in read: a write after a read replaces the input channel with an
        // output channel on the same descriptor.
        if (mIsInputChannel) {
            FileOutputStream outputStream =
                    new FileOutputStream(mParcelFd.getFileDescriptor());
            mFileChannel = outputStream.getChannel();
            mIsInputChannel = false;
        }
        mFileChannel.position(mPosition);
        int bytes = mFileChannel.write(src);
        mPosition = mFileChannel.position();
        return bytes;
    }

    public long position() {
        return mPosition;
    }

    /**
     * Only records the offset; the seek happens at the next read or write.
     */
    public SeekableChannel position(long newPosition) {
        mPosition = newPosition;
        return this;
    }

    public long size() throws IOException {
        return mFileChannel.size();
    }

    @Override
    public boolean isOpen() {
        return mFileChannel.isOpen();
    }

    @Override
    public void close() throws IOException {
        mParcelFd.close();
        mFileChannel.close();
    }

}
