package com.velnenor.androidapp.audiorecorder.activity.dialog.crop;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * The controller class for crop. Connects the player adapter and the range bar controller and
 * passes the selected crop time interval to the {@link CropConfirmationDialog}.
 *
 * The crop range is defined by two range bar thumbs handled by the {@link RangeBarController}
 * and used by the {@link CropPlayerAdapter} for playback.
 *
 */
public class CropController implements CropPlayerAdapter.ReferenceTimeHolder,
        RangeBarController.OnIndexChangedListener {
    private CropPlayerAdapter mPlayerAdapter;

    private RangeBarController mRangeBarController;

    private final Entry mEntry;

    /**
     * The holder for the crop views.
     */
    private ViewHolder mHolder;

    private FragmentActivity mContext;

    private Button mPositiveButton;


    /**
     * Sets up the view handler and the button listener.
     *
     * @param activity the hosting Activity. Needed for when a FragmentManager is needed.
     * @param crop The view where all the views for crop will be found.
     */
    public CropController(FragmentActivity activity, View crop, Entry entry) {
        mContext = activity;
        // The holder must exist before the RangeBarController is built, because that controller
        // reads its rangeBar.
        mHolder = new ViewHolder(crop);
        mEntry = entry;

        mPlayerAdapter = new CropPlayerAdapter(
                mContext, mContext.getSupportLoaderManager(), crop, this, mEntry);

        mRangeBarController = new RangeBarController(mContext, mHolder, mEntry, this);

        // Started last so that any update reaching clearTime() finds mRangeBarController already
        // assigned.
        mPlayerAdapter.initLoader();
    }

    /**
     * Must be called when onDestroy() is called so that we release controllers needed
     * references to different objects.
     */
    public void onDestroy() {
        // The adapter goes first because its onDestroy drops the time holder, so later updates
        // stop calling back here. After this method every field is null, and no other method may
        // be called.
        mPlayerAdapter.onDestroy();
        mRangeBarController.onDestroy();

        mContext = null;
        mHolder = null;
        mPlayerAdapter = null;
        mRangeBarController = null;
        mPositiveButton = null;
    }

    /**
     * May receive null when the dialog was built without buttons; onIndexChanged checks for that.
     */
    public void setPositiveButton(Button positiveButton) {
        mPositiveButton = positiveButton;
    }

    /**
     * Must be called when the crop is confirmed, crop range is set in
     * {@link RangeBarController}
     */
    public void onCropConfirmation() {
        // Playback is stopped before the confirmation dialog is shown, so the preview does not
        // keep playing underneath it.
        AuReApp.getMediaPlayerAPI().stop();

        CropConfirmationDialog.show(
                mContext.getSupportFragmentManager(), mEntry, getStartTime(), getEndTime());
    }

    /**
     * Must be called when the crop is cancelled.
     */
    public void onCropCancelled() {
        AuReApp.getMediaPlayerAPI().stop();
    }

    /**
     * Initializes the player loader.
     */
    public void onResume() {
        mPlayerAdapter.initLoader();
    }

    /**
     * Destroys the player loader.
     */
    public void onPause() {
        mPlayerAdapter.destroyLoader();
    }

    @Override
    public int getStartTime() {
        return mRangeBarController.getStartTime();
    }

    @Override
    public int getEndTime() {
        // Seconds cut off the end of the recording, 0 when nothing is trimmed. This is not an
        // absolute position.
        return mRangeBarController.getEndTime();
    }

    @Override
    public void clearTime() {
        // Only refreshes the time label from the stored range; the range itself is unchanged.
        mRangeBarController.updateCropControls();
    }

    @Override
    public void onIndexChanged(int leftIndex, int rightIndex) {
        if (mPositiveButton != null) {
            // Both thumbs on the same tick select an empty range, so confirming is disabled.
            mPositiveButton.setEnabled(leftIndex != rightIndex);
        }
    }

    /**
     * Helper class to find and hold similar View elements from different layouts
     */
    public static class ViewHolder extends PlayerViewHolder {
        /**
         * The range bar for select crop start and end time interval.
         */
        public final RangeBar rangeBar;

        /**
         * The TextView with current duration and remaining duration from the total recording time.
         */
        public final TextView currentDurationTimeText;

        /**
         * Configures Views.
         *
         * @param view The crop {@link View}.
         */
        public ViewHolder(View view) {
            super(view);
            // Both ids must exist in the crop layout.
            this.rangeBar = (RangeBar) view.findViewById(R.id.rangeBar);
            this.currentDurationTimeText = (TextView) view.findViewById(R.id.duration);
        }
    }
}
