/*
 * Rebuilds the header of a WAV recording in place: prepare reads channel count, sample rate, bits
 * per sample and data byte count through WaveExtractor and builds a PCM WaveHeader, recover writes
 * that header at the start of the same channel, and release closes it. Calls must come in that
 * order, since recover and release do nothing until prepare has stored the channel.
 */
package com.velnenor.androidapp.audiorecorder.shared.media.recover;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.WaveExtractor;
import com.velnenor.androidapp.audiorecorder.shared.media.WaveHeader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Recovers a WAV file by rewriting its header.
 */
public class WaveRecover implements Recover {

    /**
     * Channel given to prepare; recover writes into it and release closes it.
     */
    private SeekableChannel mFile;

    private WaveHeader mWaveHeader;

    @Override
    public void prepare(SeekableChannel fileChannel, AudioInfo info)
            throws IOException {
        mFile = fileChannel;

        WaveExtractor extractor = new WaveExtractor(mFile);
        short channels = extractor.getChannelCount();
        int sampleRate = extractor.getSampleRate();
        short bitsPerSample = extractor.getBitsPerSample();
        long numBytes = extractor.getNumBytes();

        // format 1 is PCM
        mWaveHeader = new WaveHeader((short) 1, channels, sampleRate, bitsPerSample,
                (int) numBytes);
    }

    @Override
    public void recover() throws IOException {
        if (mFile != null) {
            mFile.position(0L);
            // Only as many leading bytes as the header holds are overwritten; the bytes after them
            // are not touched by this write.
            mFile.write(ByteBuffer.wrap(mWaveHeader.toByteArray()));
        }
    }

    @Override
    public void release() throws IOException {
        if (mFile != null) {
            mFile.close();
        }
    }

}
