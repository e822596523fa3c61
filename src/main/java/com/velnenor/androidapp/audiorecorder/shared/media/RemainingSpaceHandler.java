package com.velnenor.androidapp.audiorecorder.shared.media;

import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.media.encoder.Encoder;

/**
 * Remaining space handler. The SpaceListener is informed when the free space
 * drops to the minimum free space, or when the estimated recording size
 * reaches the max file size.
 */
public class RemainingSpaceHandler implements Updater.OnTickListener {

    private static final int BYTE_SIZE_IN_BITS = 8;

    /**
     * The space listener interface. Implemented by the client in order to
     * receive notifications when the remaining space is low.
     */
    public interface SpaceListener {
        /**
         * Called when the remaining space is low or the estimated size
         * reaches the specified MaxFileSize
         */
        void onLowSpace();

        /**
         * Returns the free space.
         */
        long getFreeSpace();
    }

    /**
     * The maximum file size. A negative value disables this check.
     */
    private final long mMaxFileSize;

    private final long mMinFreeSpace;

    private final int mBitratePerChannel;

    private final short mChannels;

    /** The callback for low space */
    private final SpaceListener mListener;

    /** Updater used for calling the remaining space */
    private Updater mUpdater;

    /**
     * The Delay time between space calculation operations. 5 seconds
     */
    private static final long DELAY = 5000;

    /**
     * The elapsed time of the recording in seconds
     */
    private long mElapsedTime;

    /**
     * Constructor of <code>RemainingSpaceHandler</code>.
     *
     * @param minFreeSpace
     *            The minimum free space.
     * @param listener
     *            The listener which will be notified when there is no more
     *            than minFreeSpace space.
     */
    public RemainingSpaceHandler(long maxFileSize, int bitratePerChannel,
            short channels, long minFreeSpace, SpaceListener listener) {
        mMaxFileSize = maxFileSize;
        mMinFreeSpace = minFreeSpace;
        mBitratePerChannel = bitratePerChannel;
        mChannels = channels;
        // The listener is called on every tick without a null check, so it is required here.
        if (listener == null) {
            throw new IllegalArgumentException("The listener must be not null");
        }
        mListener = listener;
        mElapsedTime = 0;
        mUpdater = new Updater(this, DELAY);
    }

    /**
     * Starts the remaining space handler
     */
    public void start() {
        if (mUpdater != null) {
            mUpdater.start();
        }
    }

    /**
     * Stops the notifications
     */
    public void stop() {
        if (mUpdater != null) {
            mUpdater.stop();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTick() {
        Thread.currentThread().setName(getClass().getName());
        // Each tick adds DELAY/1000 = 5 seconds. The estimate therefore grows in 5-second steps
        // rather than tracking real elapsed time.
        mElapsedTime += DELAY / 1000;

        // The free-space check takes priority. When it fires, the size estimate is not evaluated
        // on that tick.
        if (mListener.getFreeSpace() <= mMinFreeSpace) {
            // onLowSpace fires again on every tick while the condition holds, until stop() is
            // called.
            mListener.onLowSpace();
        } else if (mMaxFileSize > Encoder.FILE_SIZE_UNLIMITED) {
            long calculatedSpaceInBits = toSizeInBits(mMaxFileSize);
            // The bitrate is treated as bits per second per channel. For example, a 1,000,000-byte
            // limit is 8,000,000 bits. At 64,000 bps with 2 channels that takes 62.5 s, so the
            // limit fires on the 13th tick, at 65 s.
            long estimatedSize = mElapsedTime * mBitratePerChannel * mChannels;
            if (estimatedSize >= calculatedSpaceInBits) {
                mListener.onLowSpace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUiTick() {
        // not used
    }

    private long toSizeInBits(long originalSize) {
        return originalSize * BYTE_SIZE_IN_BITS;
    }

}
