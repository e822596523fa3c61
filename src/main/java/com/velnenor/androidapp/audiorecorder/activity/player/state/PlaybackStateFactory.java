package com.velnenor.androidapp.audiorecorder.activity.player.state;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

/**
 * A class for creating the different objects known as PlaybackState
 */
public final class PlaybackStateFactory {

    private PlaybackStateFactory() {
        // Do nothing
    }

    /**
     * Creates a playback state using the value of the provided status
     *
     * @param playbackStatus
     * @return The PlaybackState matching the provided status, {@code null} if status is unmatched
     */
    public static PlaybackState create(PlayerStatus playbackStatus) {
        PlaybackState playbackState = null;
        // A null status throws NullPointerException here. Every status that is neither playing nor
        // paused, including setup phases and errors, uses the stopped layout. A status not listed
        // falls to default and yields null, so callers must handle a null state.
        switch (playbackStatus) {
            case PLAYING:
                playbackState = PlayingState.getInstance();
                break;

            case PAUSED:
                playbackState = PausedState.getInstance();
                break;

            case STOPPED:
            case INITIALIZING:
            case CONNECTING:
            case ERROR:
            case FINALIZING:
            case PREPARED:
                playbackState = StoppedState.getInstance();
                break;

            default:
        }
        return playbackState;
    }
}
