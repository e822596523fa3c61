/*
 * Returns the crop dialog's player to its idle layout, which the factory uses for stopped, error,
 * initializing, connecting, finalizing and prepared statuses. Play is offered, pause and the seek
 * bar are hidden and disabled, and the range bar is visible. One lazily created instance is
 * shared, and updateUI touches views only when the holder is the crop dialog's.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.crop.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.CropController;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackTimeUpdater;

/**
 * Playback STOPPED state.
 */
public final class StoppedState implements PlaybackState {

    private static StoppedState mInstance;

    /**
     * Private constructor from singleton.
     */
    private StoppedState() { }

    /**
     * Get singleton instance.
     *
     * @return the instance which represents the stopped state.
     */
    public static StoppedState getInstance() {
        if (mInstance == null) {
            mInstance = new StoppedState();
        }
        return mInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder viewHolder, PlayerData data,
            PlaybackTimeUpdater timeUpdater, PlayerAnimationAdapter animationAdapter) {

        // Other holder types are ignored, and in that case the timer is left running as well.
        if (viewHolder instanceof CropController.ViewHolder) {
            CropController.ViewHolder holder = (CropController.ViewHolder) viewHolder;

            // Show the player view elements
            holder.playerPlayButton.setVisibility(View.VISIBLE);
            holder.playerPlayButton.setEnabled(true);

            holder.playerPauseButton.setVisibility(View.INVISIBLE);
            holder.playerPauseButton.setEnabled(false);

            holder.playerSeekBar.setVisibility(View.INVISIBLE);
            holder.playerSeekBar.setEnabled(false);

            // Clean the player elements
            holder.playerSeekBar.setProgress(0);
            holder.playerRecordingName.setText(null);
            holder.rangeBar.setVisibility(View.VISIBLE);

            // Stop the player timer
            timeUpdater.stop();
        }

    }
}
