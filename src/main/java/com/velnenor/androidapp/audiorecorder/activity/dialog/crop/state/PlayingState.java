/*
 * Switches the crop dialog's player into its playing layout: the pause button and seek bar become
 * active, the play button and range bar are hidden, and the time updater is started. getInstance
 * lazily creates one shared instance. updateUI acts only when it is given the crop dialog's view
 * holder and does nothing for other holder types.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.crop.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.CropController;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackTimeUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Playback PLAYING state.
 */
public final class PlayingState implements PlaybackState {
    private static PlayingState mInstance;

    /**
     * Private constructor from singleton.
     */
    private PlayingState() { }

    /**
     * Get the singleton instance.
     *
     * @return the corresponding PlayingState object.
     */
    public static PlayingState getInstance() {
        if (mInstance == null) {
            mInstance = new PlayingState();
        }
        return mInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder viewHolder, PlayerData data,
            PlaybackTimeUpdater timeUpdater, PlayerAnimationAdapter animationAdapter) {

        // Any other holder type is ignored, leaving the views and the timer untouched.
        if (viewHolder instanceof CropController.ViewHolder) {
            CropController.ViewHolder holder = (CropController.ViewHolder) viewHolder;

            holder.playerView.setVisibility(View.VISIBLE);

            holder.playerPlayButton.setVisibility(View.INVISIBLE);
            holder.playerPlayButton.setEnabled(false);
            holder.playerPauseButton.setVisibility(View.VISIBLE);
            holder.playerPauseButton.setEnabled(true);

            holder.playerSeekBar.setVisibility(View.VISIBLE);
            holder.playerSeekBar.setEnabled(true);

            // The crop range bar stays hidden for as long as this state applies.
            holder.rangeBar.setVisibility(View.INVISIBLE);

            if (data != null) {
                final Entry fileEntry = data.entry;
                // The seek bar range is measured in whole seconds, so a 95-second recording gives
                // a maximum of 95.
                final int duration = fileEntry.getDurationInSeconds();

                holder.playerRecordingName.setText(fileEntry.getName());

                // Set up seek bar
                holder.playerSeekBar.setMax(duration);
            } else {
                // With no recording, blank the name and collapse the seek bar so no stale range
                // remains.
                holder.playerRecordingName.setText(null);
                holder.playerSeekBar.setMax(0);
            }

            // Start the player timer
            timeUpdater.start();
        }
    }
}
