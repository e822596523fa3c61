package com.velnenor.androidapp.audiorecorder.shared.media.recover;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;

import java.io.IOException;

/**
 * Recovers a file from specific format.
 */
public interface Recover {

    /**
     * Prepares to recover the file.
     *
     * @param fileChannel the file to recover
     * @param info the information about the file
     * @throws IOException
     */
    void prepare(SeekableChannel fileChannel, AudioInfo info) throws IOException;

    /**
     * Recovers the file data.
     *
     * @throws IOException
     */
    void recover() throws IOException;

    /**
     * Releases resources from recover process.
     *
     * @throws IOException
     */
    void release() throws IOException;

}
