/*
 * Configures the crop dialog's player controls for paused playback: the play button is offered,
 * the pause button and seek bar are hidden and disabled, and the range bar is shown again.
 * getInstance lazily creates one shared instance and hands it to every caller. The instance keeps
 * no per-dialog state, so all views and data come in through updateUI.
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
 * Playback PAUSED state.
 */
public final class PausedState implements PlaybackState {

    private static PausedState sInstance;

    /**
     * Private constructor from singleton.
     */
    private PausedState() { }

    /**
     * Get the singleton instance.
     *
     * @return the object which represents the paused state.
     */
    public static PausedState getInstance() {
        if (sInstance == null) {
            sInstance = new PausedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder viewHolder, PlayerData data,
            PlaybackTimeUpdater timeUpdater, PlayerAnimationAdapter animationAdapter) {
        // Cast without a type check, so callers must pass the crop dialog's holder; any other
        // PlayerViewHolder throws ClassCastException.
        CropController.ViewHolder holder = (CropController.ViewHolder) viewHolder;

         // Show the player view elements
        holder.playerPlayButton.setVisibility(View.VISIBLE);
        holder.playerPlayButton.setEnabled(true);

        holder.playerPauseButton.setVisibility(View.INVISIBLE);
        holder.playerPauseButton.setEnabled(false);

        holder.playerSeekBar.setVisibility(View.INVISIBLE);
        holder.playerSeekBar.setEnabled(false);

        holder.rangeBar.setVisibility(View.VISIBLE);

        // A null data leaves the previously shown recording name in place rather than clearing it.
        if (data != null) {
            holder.playerRecordingName.setText(data.entry.getName());
        }

        // Clean the player time panel
        timeUpdater.stop();
    }
}
