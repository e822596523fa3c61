package com.velnenor.androidapp.audiorecorder.activity.player;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;

/**
 * Adapter that handles the animations for the footer view.
 */
public class PlayerAnimationAdapter {

    private View mPlayerView;

    private boolean mIsDisplayed;

    /**
     * Creates an adapter.
     *
     * @param playerView The view for the player.
     */
    public PlayerAnimationAdapter(View playerView) {
        mPlayerView = playerView;
        // A footer is treated as already shown when the player holds an entry, so the first
        // display() does not animate it in again.
        mIsDisplayed = AuReApp.getModel().getPlayerModel().getPlayerInfo().getEntry() != null;
    }

    /**
     * Display the playback footer.
     */
    public void display() {
        // display() and hide() only animate on a state change; repeated calls do nothing.
        if (!mIsDisplayed) {
            new PlayerAnimation().onFooterAppear(mPlayerView);
            mIsDisplayed = true;
        }
    }

    /**
     * Hides the playback footer.
     */
    public void hide() {
        if (mIsDisplayed) {
            new PlayerAnimation().onFooterDisappear(mPlayerView);
            mIsDisplayed = false;
        }
    }

    public void onDestroy() {
        mPlayerView = null;
    }

}
