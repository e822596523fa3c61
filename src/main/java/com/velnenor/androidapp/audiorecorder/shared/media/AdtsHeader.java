package com.velnenor.androidapp.audiorecorder.shared.media;

import android.util.SparseArray;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Representation of the information that goes into a header for an AAC audio frame in an
 * ADTS (Audio Data Transport Stream) container.
 */
public class AdtsHeader {
    /** The size of the ADTS-header (without any CRC word). */
    public static final int HEADER_SIZE = 7;

    /**
     * Upper bound on how many bytes findNextFrameOffset scans before giving up.
     */
    private static final int MAXIMUM_FRAME_SIZE = 751;

    // Constants for writing ADTS headers.
    private final int mProfileLevel;
    private final int mSamplingFrequencyIndex;
    private final int mChannelConfig;

    /** Channel configuration to used for chosen channel count. */
    public enum ChannelConfiguration {
        _1(1, 1),
        _2(2, 2);

        /**
         * Keyed by channel count, so fromChannels returns null for any count other than 1 or 2.
         */
        private final static SparseArray<ChannelConfiguration> sMap
                = new SparseArray<ChannelConfiguration>(values().length);

        static {
            for (ChannelConfiguration cc : ChannelConfiguration.values()) {
                sMap.put(cc.mChannels, cc);
            }
        }

        private final int mConfig;
        private final int mChannels;
        ChannelConfiguration(int config, int channels) {
            mConfig = config;
            mChannels = channels;
        }

        /**
         * Configuration code, and offset for ChannelConfiguration.
         * @return channel configuration
         * @see ChannelConfiguration
         */
        public int config() {
            return mConfig;
        }

        /**
         * Channel count.
         * @return channels
         */
        public int channels() {
            return mChannels;
        }

        /**
         * Get {@link ChannelConfiguration} based on channel count.
         *
         * @param numberOfChannels
         *        Number of channels to get configuration for
         * @return {@link ChannelConfiguration}
         */
        public static ChannelConfiguration fromChannels(int numberOfChannels) {
            return sMap.get(numberOfChannels);
        }
    }

    /** Sampling frequency options for sampling frequency index. */
    public enum SamplingFrequency {
        _44100HZ(4, 44100),
        _8000HZ(11, 8000);

        /**
         * Keyed by sample rate in Hz, so fromSampleRate returns null for any rate other than 44100
         * or 8000.
         */
        private final static SparseArray<SamplingFrequency> sMap =
                new SparseArray<SamplingFrequency>(values().length);

        static {
            for (SamplingFrequency sf : SamplingFrequency.values()) {
                sMap.put(sf.mSampleRate, sf);
            }
        }

        private final int mIndex;
        private final int mSampleRate;

        /**
         * SampleFrequency Constructor.
         *
         * @param index
         * @param sampleRate
         */
        SamplingFrequency(int index, int sampleRate) {
            mIndex = index;
            mSampleRate = sampleRate;
        }

        /**
         * SampleFrequency index offset according to the specification.
         * @return index
         * @see SamplingFrequency
         */
        public int index() {
            return mIndex;
        }

        /**
         * The sample rate, in Hz.
         * @return sample rate
         */
        public int sampleRate() {
            return mSampleRate;
        }

        /**
         * Get {@link SamplingFrequency} based on sampling rate.
         *
         * @param sampleRate
         *        Sample rate to get SamplingFrequency for
         * @return {@link SamplingFrequency}
         */
        public static SamplingFrequency fromSampleRate(int sampleRate) {
            return sMap.get(sampleRate);
        }
    }

    /**
     * Constructs a new ADTS Header.
     *
     * @param profileLevel
     *        An ADTS profile number
     * @param samplingFrequency
     *        A sample frequency
     * @param channelConfiguration
     *        A channel configuration
     */
    public AdtsHeader(int profileLevel, SamplingFrequency samplingFrequency,
            ChannelConfiguration channelConfiguration) {
        // Both enum arguments must be non-null. Results of fromSampleRate and fromChannels need
        // checking before they are passed here.
        mProfileLevel = profileLevel;
        mSamplingFrequencyIndex = samplingFrequency.index();
        mChannelConfig = channelConfiguration.config();
    }

    /**
     * Writes the ADTS header information into the start of the packet array.
     * @param packet
     *        packet array
     *
     * @param packetLen
     *        packet length
     */
    public void fill(byte[] packet, int packetLen) {
        // packet must hold at least HEADER_SIZE bytes. packetLen is the whole frame length
        // including this header and must fit in 13 bits, or its high bits spill into the channel
        // bits of packet[3].
        packet[0] = (byte) 0xFF; // Sync word
        packet[1] = (byte) 0xF9; // MPEG-ID (1, AAC), Layer (00), No protection (0b1)
        // The profile is stored minus one in the top two bits, and only the high bit of the 3-bit
        // channel configuration goes here. Example: profile 2, index 4, config 2 gives 64 + 16 + 0
        // = 80.
        packet[2] = (byte) (((mProfileLevel - 1) << 6) + (mSamplingFrequencyIndex << 2)
                + (mChannelConfig >> 2));
        packet[3] = (byte) (((mChannelConfig & 0b00000011) << 6) + (packetLen >> 11));
        // The frame length is split across three bytes. Example: packetLen 371 gives 0 in
        // packet[3], 371 >> 3 = 46 in packet[4], and (3 << 5) + 31 = 127 in packet[5].
        packet[4] = (byte) ((packetLen & 0b11111111111) >> 3);
        // The trailing ones here and in packet[6] set buffer fullness to all ones. The final two
        // zero bits mean one raw data block per frame.
        packet[5] = (byte) (((packetLen & 0b111) << 5) + (0b11111));
        packet[6] = (byte) 0b11111100;
    }

    /**
     * Utility function for finding the next syncword in the PushbackInputStream.
     *
     * @param input
     *      the stream to search for the syncword
     * @return the offset in bytes before next syncword,
     *         or 0 if the next syncword was not found
     * @throws IOException
     *      if IO error
     */
    public static int findNextFrameOffset(PushbackInputStream input) throws IOException {
        // Returns the number of bytes skipped before the 0xFF of the syncword. The 0xFF is
        // consumed and the byte after it is pushed back. Example: AA BB FF F1 returns 2. A
        // syncword at the very first byte also returns 0.
        int count = MAXIMUM_FRAME_SIZE;
        int read = 0;
        boolean found = false;
        while (!found && count > 0) {
            // Look for first syncword byte in the stream
            read = input.read();
            count--;
            if (read == 0xFF) {
                // Read next byte in the stream
                read = input.read();
                // If 0xFF is not followed by a sync nibble, the pushed-back byte is checked again
                // as a possible first byte, so FF FF F1 still matches. This second read does not
                // use up the scan budget.
                if ((read >> 4 & 0xF) == 0b1111) {
                    // Found the second syncword byte
                    found = true;
                    // Increment back to next offset
                    count++;
                }
                // Push back the second byte
                input.unread(read);
            }
        }
        return found ? MAXIMUM_FRAME_SIZE - count : 0;
    }
}
