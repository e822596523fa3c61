/*
 * Renders the stopped player, which the factory also uses for the initializing, connecting, error,
 * finalizing and prepared statuses. Progress is reset to 0, the seek bar is disabled and the time
 * updater is stopped. The entry name is cleared first and set again only if an entry exists. With
 * an entry the player view is made visible; without one, the animation adapter's hide is called.
 */
package com.velnenor.androidapp.audiorecorder.activity.player.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * A {@link PlaybackState} representing the player in stopped state
 */
public final class StoppedState implements PlaybackState {

    private static StoppedState sInstance = null;

    /**
     * Entry from the most recent call, held on the shared instance between calls.
     */
    private Entry mEntry;

    private StoppedState() {
    }

    /**
     * Retrieves the singleton instance
     *
     * @return The singleton instance
     */
    public static StoppedState getInstance() {
        if (sInstance == null) {
            sInstance = new StoppedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder holder, PlayerData data, PlaybackTimeUpdater timeUpdater,
            PlayerAnimationAdapter animationAdapter) {
        holder.playerPlayButton.setVisibility(View.VISIBLE);
        holder.playerPlayButton.setEnabled(true);
        holder.playerPauseButton.setVisibility(View.INVISIBLE);
        holder.playerPauseButton.setEnabled(false);
        holder.playerSeekBar.setEnabled(false);
        holder.playerSeekBar.setProgress(0);
        holder.playerRecordingName.setText(null);

        timeUpdater.stop();

        // Requires non-null data, because its entry is read here directly.
        mEntry = data.entry;

        if (mEntry != null) {
            int duration = mEntry.getDurationInSeconds();
            holder.playerRecordingName.setText(mEntry.getSimpleName());
            holder.playerSeekBar.setMax(duration);
            holder.playerView.setVisibility(View.VISIBLE);
        } else if (animationAdapter != null) {
            animationAdapter.hide();
        }
    }
}
