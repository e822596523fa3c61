/*
 * Renders the paused player: the play button is shown and enabled, pause is hidden and disabled,
 * and the seek bar stays enabled for scrubbing. The time updater's periodic ticks are stopped,
 * then one tick is run by hand so the seek bar shows the position where playback halted. A single
 * shared instance is handed out by getInstance.
 */
package com.velnenor.androidapp.audiorecorder.activity.player.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAnimationAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * A {@link PlaybackState} representing the player in paused state
 */
public final class PausedState implements PlaybackState {

    private static PausedState sInstance = null;

    private PausedState() {
    }

    /**
     * Retrieves the singleton instance
     *
     * @return The singleton instance
     */
    public static PausedState getInstance() {
        if (sInstance == null) {
            sInstance = new PausedState();
        }
        return sInstance;
    }

    @Override
    public void updateUI(PlayerViewHolder holder, PlayerData data, PlaybackTimeUpdater timeUpdater,
            PlayerAnimationAdapter animationAdapter) {

        timeUpdater.stop();

        holder.playerView.setVisibility(View.VISIBLE);
        holder.playerPlayButton.setVisibility(View.VISIBLE);
        holder.playerPlayButton.setEnabled(true);
        holder.playerPauseButton.setVisibility(View.INVISIBLE);
        holder.playerPauseButton.setEnabled(false);
        holder.playerSeekBar.setEnabled(true);

        // With no data or no entry, the name and the seek bar maximum keep whatever they showed
        // before.
        if (data != null && data.entry != null) {
            Entry entry = data.entry;
            int duration = entry.getDurationInSeconds();
            holder.playerRecordingName.setText(entry.getSimpleName());
            holder.playerSeekBar.setMax(duration);
        }
        timeUpdater.onTick(); // Update the time before setting progress
        // Pushes the value just read to the seek bar; both values are in seconds, so a 45-second
        // position on a 90-second entry sits at the middle.
        timeUpdater.onUiTick();
    }
}
