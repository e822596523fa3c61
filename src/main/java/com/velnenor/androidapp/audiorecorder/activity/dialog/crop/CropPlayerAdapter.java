package com.velnenor.androidapp.audiorecorder.activity.dialog.crop;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.state.PlaybackStateFactory;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerData;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerRootAdapter;
import com.velnenor.androidapp.audiorecorder.activity.player.state.PlaybackState;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

/**
 * The CropPlayerAdapter is responsible of adapting the user interface
 * for the view and handle events from the view.
 */
public class CropPlayerAdapter extends PlayerRootAdapter {

    /**
     * Handle reference time to {@link CropController}
     */
    private ReferenceTimeHolder mTimeHolder;

    /**
     * Creates an instance of the RootAdapter.
     *
     * @param activity      The activity.
     * @param loaderManager The loader manager.
     * @param view          The view.
     * @param timeHolder    The holder of the reference time.
     * @param entry         The entry to play.
     */
    public CropPlayerAdapter(Activity activity, LoaderManager loaderManager, View view,
            ReferenceTimeHolder timeHolder, Entry entry) {
        super(activity, loaderManager, view);
        mTimeHolder = timeHolder;
        // mEntry is inherited state; update() forces it into every PlayerData.
        mEntry = entry;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mTimeHolder = null;
    }

    @Override
    protected CropController.ViewHolder getViewHolder(View view) {
        CropController.ViewHolder holder = new CropController.ViewHolder(view);
        // Invisible rather than gone, so the seek bar keeps its layout space.
        holder.playerSeekBar.setVisibility(View.INVISIBLE); // we don't want seeking for crop
        return holder;
    }

    @Override
    protected void update(Context context, PlayerData data) {
        // Always plays the crop entry, whatever the loader delivered. The time label is refreshed
        // before the base update runs.
        data.entry = mEntry;
        // Null after onDestroy.
        if (mTimeHolder != null) {
            mTimeHolder.clearTime();
        }
        super.update(context, data);
    }

    @Override
    protected PlaybackState getPlaybackState(PlayerStatus status) {
        return PlaybackStateFactory.create(status);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause_button:
                AuReApp.getMediaPlayerAPI().pause();
                break;
            case R.id.play_button:
                int startTime = mTimeHolder.getStartTime();
                int endTime = mTimeHolder.getEndTime();
                // Converts trimmed-end seconds to an absolute stop position. A 120 s entry with
                // end 10 stops at 110 s, passed as 110000 ms.
                int remaining = mEntry.getDurationInSeconds() - endTime;

                int from = startTime * 1000;
                // When nothing is trimmed at the end, -1 is passed instead of a stop position.
                int to = endTime <= 0 ? -1 : remaining * 1000;
                AuReApp.getMediaPlayerAPI().play(mEntry, from, to);
                break;
            default:
                break;
        }
    }

    public interface ReferenceTimeHolder {
        int getStartTime();

        int getEndTime();

        void clearTime();
    }
}
