package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI modified for the selection state item in the recordings list.
 * This state must take control of the UI of all components considered to be "normal" in this state.
 * Otherwise some unexpected result could happen.
 * An item view during selection contains the following components:
 *     - mInfoView
 *     - mTypeIcon (hidden)
 *     - mOverflowButton (hidden)
 *     - mCheckBox
 *     - mProgressView (hidden)
 *     - mCancelButton (hidden)
 *     - mRetryButton (hidden)
 */
public final class ItemStateSelection implements ListItemState {

    private static ListItemState sItemState;

    private ItemStateSelection() {}

    /**
     * Fetches the instance of the LisItemState.
     *
     * @return The ItemStateSelection instance.
     */
    public static ListItemState getInstance() {
        if (sItemState == null) {
            sItemState = new ItemStateSelection();
        }
        return sItemState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
        holder.checkbox.setVisibility(View.VISIBLE);
        holder.typeIcon.setVisibility(View.INVISIBLE);
        holder.optionsButton.setVisibility(View.INVISIBLE);
        holder.progressView.setVisibility(View.INVISIBLE);
        holder.cancelButton.setVisibility(View.INVISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);
    }
}
