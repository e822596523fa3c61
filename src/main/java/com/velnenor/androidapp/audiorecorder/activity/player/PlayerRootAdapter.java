/*
 * Binds loaded player data to the player views and sends user actions to the media player API.
 * Each load result goes through update, which picks a playback state for the status, keeps the
 * entry for the time updater and the play button, and lets that state refresh the UI. Seek bar
 * drags pause the time updater, seek playback as the user moves and again on release, and refresh
 * the elapsed and total time text. Subclasses supply the view holder and the mapping from status
 * to state.
 */
package com.velnenor.androidapp.audiorecorder.activity.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.SeekBar;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackTimeUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Base adapter class for the views where the player is used.
 */
public abstract class PlayerRootAdapter
        extends SupportDataAdapter<PlayerData>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Bundle key for the seek bar maximum, which is saved and restored because the constructor
     * resets it to 0.
     */
    private static final String MAX_PROGRESS_KEY = "maxProgress";
    /**
     * Factor from seconds to milliseconds: seek bar progress and entry duration are in seconds,
     * and the formatter receives the multiplied values.
     */
    private static final int MILLISECOND = 1000;
    private final Activity mActivity;
    protected PlayerViewHolder mHolder;
    protected PlaybackTimeUpdater mTimeUpdater;
    protected Entry mEntry;

    /**
     * Create an adapter for the player view.
     * @param activity The {@link android.app.Activity} which to be the parent context.
     * @param loaderManager The LoaderManager used to load the player data.
     * @see SupportDataAdapter
     * @param view The player view.
     */
    public PlayerRootAdapter(Activity activity, LoaderManager loaderManager, View view) {
        super(activity, loaderManager);
        this.mActivity = activity;

        // getViewHolder runs inside this constructor, before subclass fields are initialised, so
        // implementations must not depend on them.
        mHolder = getViewHolder(view);
        mTimeUpdater = new PlaybackTimeUpdater(mActivity, mHolder);

        // Set listeners
        mHolder.playerSeekBar.setOnSeekBarChangeListener(this);
        mHolder.playerPlayButton.setOnClickListener(this);
        mHolder.playerPauseButton.setOnClickListener(this);

        // Set initial values
        mHolder.playerSeekBar.setMax(0);
        mHolder.playerSeekBar.setProgress(0);
        // The stop button is optional: a layout without it gives null from findViewById.
        if (mHolder.playerStopButton != null){
            mHolder.playerStopButton.setOnClickListener(this);
        }
    }

    public void onRecoverInstanceState(@NonNull Bundle savedInstanceState) {
        // getInt yields 0 when the key is missing, which matches the initial maximum set in the
        // constructor.
        int maxProgress = savedInstanceState.getInt(MAX_PROGRESS_KEY);
        mHolder.playerSeekBar.setMax(maxProgress);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(MAX_PROGRESS_KEY,
                (mHolder.playerSeekBar == null) ? 0 : mHolder.playerSeekBar.getMax());
    }

    public void onDestroy() {
        mTimeUpdater.onDestroy();
        mTimeUpdater = null;
        mHolder = null;
    }

    @Override
    protected void update(Context context, PlayerData data) {
        PlaybackState state = getPlaybackState(data.status);
        // mTimeUpdater is null after onDestroy, so the entry is then not forwarded; when no entry
        // arrives, the previous mEntry is kept.
        if (data.entry != null && mTimeUpdater != null) {
            mEntry = data.entry;
            mTimeUpdater.setEntry(mEntry);
        }
        // No animation adapter is passed here; PlayerAdapter passes its own to show or hide the
        // footer.
        state.updateUI(mHolder, data, mTimeUpdater, null);
    }

    // Overridden to set the throttle
    @Override
    protected SupportDataLoader<PlayerData> onCreateLoader(Context context) {
        SupportDataLoader<PlayerData> loader = new PlayerRootLoader(context);
        loader.setUpdateThrottle(200L);
        return loader;
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // This uses the time updater, which onDestroy sets to null, so it is expected to run
        // before onDestroy.
        mTimeUpdater.stop();
    }

    protected abstract PlaybackState getPlaybackState(PlayerStatus status);

    protected abstract PlayerViewHolder getViewHolder(View view);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause_button:
                AuReApp.getMediaPlayerAPI().pause();
                break;
            case R.id.stop_button:
                AuReApp.getMediaPlayerAPI().stop();
                break;
            case R.id.play_button:
                // mEntry is the last entry seen in update, and it is null until a load has
                // delivered one.
                AuReApp.getMediaPlayerAPI().play(mEntry);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The holder is null after onDestroy, and the text is refreshed only while the seek bar is
        // visible.
        if (mHolder != null && mHolder.playerSeekBar.getVisibility() == View.VISIBLE) {
            updateProgressText(progress);
        }
        if (fromUser) {
            // Only changes made by the user seek playback; programmatic changes only refresh the
            // text.
            seekPlayback(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses the time updater for the length of the drag; onStopTrackingTouch restarts it.
        mTimeUpdater.stop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTimeUpdater.start();

        // Seeks once more to the final position after the updater has restarted.
        seekPlayback(seekBar.getProgress());
    }

    private void updateProgressText(int progress) {
        if (mEntry != null) {
            long duration = mEntry.getDurationInSeconds() * MILLISECOND;
            // Elapsed time is clamped to the duration. For example, a 90 s entry gives 90000 ms,
            // and progress 95 gives 95000, which is cut to 90000, so the text never shows a time
            // past the end.
            long current = (progress * MILLISECOND > duration) ? duration : progress * MILLISECOND;
            String durationTime = getTimeString(duration);
            String progressTime = getTimeString(current);
            mHolder.playerDurationTime.setText(mActivity.getString(
                    R.string.AURE_TEXT_CURRENT_DURATION_TIME, progressTime, durationTime));
        }
    }

    private void seekPlayback(int progress) {
        AuReApp.getMediaPlayerAPI().seek(progress);
    }

    private String getTimeString(long duration) {
        return TimerFormatter.formatInterval(duration);
    }
}
