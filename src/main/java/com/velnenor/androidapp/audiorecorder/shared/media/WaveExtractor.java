package com.velnenor.androidapp.audiorecorder.shared.media;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A parser of WAVE file headers.
 */
public class WaveExtractor {

    private final byte[] mHeader;

    private final long mFileSize;

    private static final int HEADER_LENGTH = 44;

    /**
     * Constructs a <code>WaveExtractor</code> object using a chosen
     * {@link SeekableChannel} as data source.
     *
     * @param channel The channel to read from.
     */
    public WaveExtractor(SeekableChannel channel) throws IOException {
        // The header is taken as a fixed 44 bytes with the format fields at set offsets. No chunk
        // list is parsed.
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH);
        try {
            mFileSize = channel.size();
            // A single short read counts as an invalid file, even when the file itself is longer.
            if (channel.read(buffer) < HEADER_LENGTH) {
                throw new IOException("Invalid file");
            }
            mHeader = buffer.array();
        } finally {
            // The channel is rewound even when the read fails, so the caller always gets it back
            // at position 0.
            channel.position(0);
        }
    }

    /**
     * @return Number of audio channels (1 = mono, 2 = stereo).
     */
    public short getChannelCount() {
        // Little-endian 16-bit value at bytes 22-23, e.g. 0x02,0x00 gives 2.
        return (short) (((mHeader[23] & 0xff) << 8) | (mHeader[22] & 0xff));
    }

    /**
     * @return Sample rate.
     */
    public int getSampleRate() {
        // Little-endian 32-bit value at bytes 24-27, e.g. 0x44,0xAC,0x00,0x00 gives 44100.
        return (mHeader[27] << 24) & 0xff000000 |
               (mHeader[26] << 16) & 0x00ff0000 |
               (mHeader[25] << 8)  & 0x0000ff00 |
               (mHeader[24])       & 0x000000ff;
    }

    /**
     * @return Bits per sample.
     */
    public short getBitsPerSample() {
        return (short) (((mHeader[35] & 0xff) << 8) | (mHeader[34] & 0xff));
    }

    /**
     * @return Number of data bytes in the file.
     */
    public long getNumBytes() {
        // Counts every byte after the fixed header as audio data.
        return mFileSize - HEADER_LENGTH;
    }

}
