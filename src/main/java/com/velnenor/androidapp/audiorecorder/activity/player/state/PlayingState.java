/*
 * Renders the playing player: pause is shown and enabled, play is hidden and disabled, and the
 * seek bar is sized to the entry. It is the only state here that starts the time updater, so the
 * seek bar keeps advancing until another state stops it. One shared instance comes from
 * getInstance.
 */
package com.velnenor.androidapp.audiorecorder.activity.player.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * A {@link PlaybackState} representing the player in playing state
 */
public final class PlayingState implements PlaybackState {

    private static PlayingState sInstance = null;

    private PlayingState() {
    }

    /**
     * Retrieves the singleton instance
     *
     * @return The singleton instance
     */
    public static PlayingState getInstance() {
        if (sInstance == null) {
            sInstance = new PlayingState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder viewHolder, PlayerData data,
            PlaybackTimeUpdater timeUpdater, PlayerAnimationAdapter animationAdapter) {
        viewHolder.playerView.setVisibility(View.VISIBLE);
        viewHolder.playerPlayButton.setVisibility(View.INVISIBLE);
        viewHolder.playerPlayButton.setEnabled(false);
        viewHolder.playerPauseButton.setVisibility(View.VISIBLE);
        viewHolder.playerPauseButton.setEnabled(true);
        viewHolder.playerSeekBar.setEnabled(true);

        // The maximum is in seconds to match the updater's progress, so a 90-second entry gives a
        // range of 0 to 90.
        if (data != null && data.entry != null) {
            Entry entry = data.entry;
            int duration = entry.getDurationInSeconds();
            viewHolder.playerRecordingName.setText(entry.getSimpleName());
            viewHolder.playerSeekBar.setMax(duration);
            if (animationAdapter != null) {
                animationAdapter.display();
            }
        } else {
            // Without an entry the name is cleared, the range collapses to 0, and no animation is
            // shown.
            viewHolder.playerRecordingName.setText(null);
            viewHolder.playerSeekBar.setMax(0);
        }
        timeUpdater.start();
    }

}
