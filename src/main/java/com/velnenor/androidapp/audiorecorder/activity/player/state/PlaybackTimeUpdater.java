/*
 * Tracks the playback position for the player's seek bar. The Updater built in the constructor
 * calls onTick to read the media player's position into mCurrentTime and onUiTick to copy that
 * value to the seek bar, so mCurrentTime is the only state the two share. Ticks run between start
 * and stop; onDestroy drops the Updater and the views, after which start and stop do nothing.
 */
package com.velnenor.androidapp.audiorecorder.activity.player.state;

import android.app.Activity;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * {@link Updater} for updating the time progression during playback
 */
public class PlaybackTimeUpdater implements Updater.OnTickListener {

    private PlayerViewHolder mHolder;

    private Activity mActivity;

    private Updater mUpdater;

    private int mCurrentTime;

    private Entry mEntry;

    /**
     * Tick interval handed to the Updater.
     */
    public static final long DELAY = 500;

    /**
     * Constructor
     *
     * @param activity
     *            The activity which hosts the view for update
     * @param holder
     *            ViewHolder with the view reference
     */
    public PlaybackTimeUpdater(Activity activity, PlayerViewHolder holder) {
        mHolder = holder;
        mActivity = activity;
        mUpdater = new Updater(this, DELAY);
        mCurrentTime = 0;
    }

    public void setEntry(Entry entry) {
        mEntry = entry;
    }

    @Override
    public void onTick() {
        Thread.currentThread().setName(this.getClass().getName());
        if (mEntry != null) {
            // Milliseconds are rounded to whole seconds: 2499 ms gives 2 and 2500 ms gives 3.
            // Negative results are ignored, as are reads after onDestroy cleared the activity, so
            // the last good value stays.
            int currentTime = Math.round(AuReApp.getMediaPlayerAPI().getCurrentPosition() / 1000f);
            if (currentTime >= 0 && mActivity != null) {
                mCurrentTime = currentTime;
            }
        }
    }

    @Override
    public void onUiTick() {
        if (mHolder != null) {
            mHolder.playerSeekBar.setProgress(mCurrentTime);
        }
    }

    /**
     * Called to handle the de-initialization at destroy
     */
    public void onDestroy() {
        if (mUpdater != null) {
            mUpdater.stop();
            mUpdater = null;
        }
        mHolder = null;
        mActivity = null;
    }

    /**
     * Starts the updater
     */
    public void start() {
        if (mUpdater != null) {
            mUpdater.start();
        }
    }

    /**
     * Stops the updater
     */
    public void stop() {
        if (mUpdater != null) {
            mUpdater.stop();
        }
    }
}
