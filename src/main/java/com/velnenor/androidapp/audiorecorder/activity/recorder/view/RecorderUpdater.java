/*
 * Keeps the recording screen's elapsed time and volume meter current. An Updater built with DELAY
 * calls onUiTick on each tick, and onUiTick refreshes the time text and then the meter images.
 * start and stop switch the ticking on and off, and stop also drops the meter to its lowest level.
 * onDestroy comes last: it stops everything, destroys the Updater and releases both view updaters.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.view;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;

/**
 * Utility class to update the Recorder views in an asynchronous way.
 * 1 - Recording time and Volume meter coordination through Ticker.
 */
public class RecorderUpdater implements Updater.OnTickListener {

    /**
     * Tick delay handed to the Updater; its unit is whatever Updater expects.
     */
    private static final long DELAY = 200L;
    private RecordingTimeUpdater mRecordingTimeUpdater;
    private VolumeMeterUpdater mVolumeMeterUpdater;
    private Updater mUpdater;

    public RecorderUpdater(final RecorderViewHolder viewHolder) {
        mUpdater = new Updater(this, DELAY);
        mRecordingTimeUpdater = new RecordingTimeUpdater(viewHolder.recordingTime);
        mVolumeMeterUpdater = new VolumeMeterUpdater(viewHolder);
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onUiTick() {
        // The null checks turn a tick that arrives after onDestroy into a no-op.
        if (mRecordingTimeUpdater != null) {
            mRecordingTimeUpdater.updateTime();
        }
        if (mVolumeMeterUpdater != null) {
            mVolumeMeterUpdater.updateVolumeMeter();
        }
    }

    public void start() {
        if (mUpdater != null) {
            mUpdater.start();
        }
    }

    public void stop() {
        if (mUpdater != null) {
            mUpdater.stop();
        }
        mVolumeMeterUpdater.stopVolumeMeter();
    }

    public void updateVolumeMeterMode(final short channels) {
        mVolumeMeterUpdater.updateVolumeMeterMode(channels);
    }

    /**
     * Replaces the time updater used by later ticks; the one from the constructor is not destroyed
     * here.
     */
    protected void setRecordingTimeUpdater(final RecordingTimeUpdater updater) {
        mRecordingTimeUpdater = updater;
    }

    /**
     * Destroys the RecorderUpdater instance.
     * The Updater and the time and volume meter updaters are also destroyed.
     */
    public void onDestroy() {
        // Stops ticking and resets the meter first, while the view holder is still referenced, and
        // only then releases the helpers.
        stop();
        mUpdater.destroy();
        mUpdater = null;
        mRecordingTimeUpdater.onDestroy();
        mRecordingTimeUpdater = null;
        mVolumeMeterUpdater.onDestroy();
        mVolumeMeterUpdater = null;
    }
}
