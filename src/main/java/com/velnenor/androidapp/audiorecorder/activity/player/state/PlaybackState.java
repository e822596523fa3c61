package com.velnenor.androidapp.audiorecorder.activity.player.state;

import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;

/**
 * One state of the player as the player views show it, made by a PlaybackStateFactory from the
 * player status.
 */
public interface PlaybackState {

    /**
     * Shows the state in the player views.
     *
     * @param holder The player views.
     * @param data The loaded player data.
     * @param timeUpdater Moves the seek bar and the time while playing.
     * @param animationAdapter Shows or hides the player footer, may be null.
     */
    void updateUI(PlayerViewHolder holder, PlayerData data, PlaybackTimeUpdater timeUpdater,
            PlayerAnimationAdapter animationAdapter);
}
