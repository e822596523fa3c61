package com.velnenor.androidapp.audiorecorder.activity.dialog.crop.state;

import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

/**
 * Factory class for the playback state.
 */
public final class PlaybackStateFactory {

    /**
     * Private constructor.
     */
    private PlaybackStateFactory() { }

    /**
     * Create the corresponding playback state by given player status.
     *
     * @param playerStatus the player status to be based on.
     * @return the corresponding playback state object.
     */
    public static PlaybackState create(PlayerStatus playerStatus) {
        PlaybackState  playbackState = null;
        switch (playerStatus) {
            case PLAYING:
                playbackState = PlayingState.getInstance();
                break;
            // Every status that is neither playing nor paused, including ERROR and PREPARED, shows
            // the stopped UI.
            case INITIALIZING:
            case CONNECTING:
            case STOPPED:
            case ERROR:
            case FINALIZING:
            case PREPARED:
                playbackState = StoppedState.getInstance();
                break;
            case PAUSED:
                playbackState = PausedState.getInstance();
                break;
            // Any status not listed returns null. A null playerStatus throws NullPointerException
            // at the switch.
            default:
                break;
        }
        return playbackState;
    }
}
