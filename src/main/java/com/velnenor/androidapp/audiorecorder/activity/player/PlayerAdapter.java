package com.velnenor.androidapp.audiorecorder.activity.player;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackStateFactory;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Player adapter that also animates the player footer and skips updates while cropping.
 */
public class PlayerAdapter extends PlayerRootAdapter {

    private PlayerAnimationAdapter mAnimationAdapter;

    /**
     * Create an adapter for the player view.
     *
     * @param activity The {@link android.app.Activity} which to be the parent context.
     * @param loaderManager The LoaderManager used to load the player data.
     * @param view The player view.
     * @see SupportDataAdapter
     */
    public PlayerAdapter(Activity activity, LoaderManager loaderManager, View view) {
        super(activity, loaderManager, view);
        // Built after super() returns, because the base constructor creates mHolder through
        // getViewHolder().
        mAnimationAdapter = new PlayerAnimationAdapter(mHolder.playerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the footer view reference; no update may reach this adapter afterwards, since
        // update() passes the now null field on.
        mAnimationAdapter.onDestroy();
        mAnimationAdapter = null;
    }

    @Override
    protected PlayerViewHolder getViewHolder(View view) {
        return new PlayerViewHolder(view);
    }

    @Override
    protected void update(Context context, PlayerData data) {
        // While the player is cropping, loader results are ignored entirely, so the view keeps its
        // last state and mEntry is not replaced.
        if (data.playerType != PlayerType.CROP) {
            PlaybackState state = getPlaybackState(data.status);
            if (data.entry != null) {
                mEntry = data.entry;
                mTimeUpdater.setEntry(mEntry);
            }
            state.updateUI(mHolder, data, mTimeUpdater, mAnimationAdapter);
        }
    }

    // Overridden to set the throttle
    @Override
    protected SupportDataLoader<PlayerData> onCreateLoader(Context context) {
        SupportDataLoader<PlayerData> loader = new PlayerLoader(context);
        // Player status can change often during playback; the 200 ms throttle limits how often
        // results reach update().
        loader.setUpdateThrottle(200L);
        return loader;
    }

    @Override
    protected PlaybackState getPlaybackState(PlayerStatus status) {
        return PlaybackStateFactory.create(status);
    }

}
