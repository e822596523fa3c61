/*
 * Writes PCM bytes to a channel behind a 44-byte WAVE header, appending when the file already has
 * content. prepare either writes an initial header or resumes at the end of the file, write
 * appends each chunk and adds its length to a running count, and release rewrites the header at
 * position 0 with that count and closes the channel, so prepare must run before write or release.
 */
package com.velnenor.androidapp.audiorecorder.shared.media.encoder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.WaveHeader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Simple version of a Waveform Encoder.
 */
class WaveEncoder extends Encoder {
    
    private final WaveHeader mWaveHeader;
    
    private SeekableChannel mFile;

    /**
     * Bytes of audio after the header; still 0 when the constructor builds the header.
     */
    private int mAudioDataSize;

    public WaveEncoder(Context context, SeekableChannel channel, short channels, int sampleRate, short bitsPerSample,
            int bitRatePerChannel, EncoderListener taskListener) {
        super(context, channel, channels, sampleRate, bitsPerSample, bitRatePerChannel, taskListener);
        // Audio format 1 is PCM.
        mWaveHeader = new WaveHeader((short) 1, channels, sampleRate, bitsPerSample, mAudioDataSize);
    }
    
    @Override
    protected void prepare() throws AudioRecorderException {
        try {
            mFile = getChannel();
            
            int currentSize = (int) mFile.size();
            if (currentSize == 0) {
                byte[] header = mWaveHeader.toByteArray();
                mFile.position(0);
                mFile.write(ByteBuffer.wrap(header));
            } else {
                // 44 bytes of WAVE header precede the audio data.
                mAudioDataSize = currentSize - 44;
                // For example, a 1044-byte file gives a count of 1000, and writing resumes at byte
                // 1044.
                mFile.position(currentSize);
            }
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }
    
    /**
     * @see Encoder#write(byte[]).
     */
    @Override
    protected void write(byte[] input) throws AudioRecorderException {
        try {
            mFile.write(ByteBuffer.wrap(input));
            mAudioDataSize += input.length;
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }
    
    /**
     * @see Encoder#release().
     */
    @Override
    protected void release() throws AudioRecorderException {
        // The header is patched with the final count before being rewritten over the old one.
        mWaveHeader.setNumBytes(mAudioDataSize);
        
        try {
            // The interrupt flag is cleared for the seek and header write, then restored so the
            // caller still sees the interrupt.
            boolean wasInterrupted = Thread.interrupted();
            mFile.position(0);
            mFile.write(ByteBuffer.wrap(mWaveHeader.toByteArray()));
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            // Runs even when the header write fails, so the channel is closed either way.
            if(mFile != null) {
                try {
                    mFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
     }
}
