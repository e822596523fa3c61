package com.velnenor.androidapp.audiorecorder.activity.recordings.animation;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.activity.ListAnimation;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * A special adapter for the recordings list, used to keep track of the
 * playing state and start or stop the animations when the footer appears.
 */
public class AnimationAdapter extends SupportDataAdapter<PlayerInfo> {

    private PlayerInfo mLastPlayerInfo;
    private ListView mListView;
    private ListAnimation mAnimation;

    /**
     * Constructs a new adapter instance.
     *
     * @param activity The activity the adapter is used with.
     * @param listView The list used with this adapter.
     */
    public AnimationAdapter(FragmentActivity activity, ListView listView) {
        super(activity, activity.getSupportLoaderManager());
        mListView = listView;
        mAnimation = new ListAnimation();

    }

    /**
     * Called when the host activity is destroyed.
     */
    public void onDestroy() {
        // Stops the loader first, then drops the references to the list and animation.
        destroyLoader();
        mListView = null;
        mAnimation = null;
    }

    /**
     * Starts the footer animation when the main player begins playing. Hides it when the main
     * player stops or finalizes with no entry. The info must also differ from the previous one, so
     * the first update after construction never hides the footer.
     */
    @Override
    protected void update(Context context, PlayerInfo playerInfo) {
        switch (playerInfo.getStatus()) {
            case PLAYING:
                if (playerInfo.getPlayerType() == PlayerType.MAIN) {
                    // mAnimation is null after onDestroy, so an update arriving late does nothing.
                    if (mAnimation != null) {
                        mAnimation.onFooterAppear(mListView);
                    }
                }
                break;

            case FINALIZING:
            case STOPPED:
                if (playerInfo.getEntry() == null
                        && playerInfo.getPlayerType() == PlayerType.MAIN
                        && mLastPlayerInfo != null
                        && !playerInfo.equals(mLastPlayerInfo)) {
                    if (mAnimation != null) {
                        mAnimation.onFooterDisappear(mListView);
                    }
                }
                break;

            default:
                break;
        }

        // Kept for every status, so the next stop is compared against the most recent info.
        mLastPlayerInfo = playerInfo;
    }

    @Override
    protected SupportDataLoader<PlayerInfo> onCreateLoader(Context context) {
        SupportDataLoader<PlayerInfo> loader = new AnimationLoader(context);
        // Throttles delivery so a burst of player changes does not run update for each one.
        loader.setUpdateThrottle(200);
        return loader;
    }
}
