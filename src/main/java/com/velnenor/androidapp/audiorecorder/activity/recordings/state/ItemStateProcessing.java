package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI modified for the processing state item in the recordings list.
 * This state must take control of the UI of all components considered to be "normal" in this state.
 * Otherwise some unexpected result could happen.
 * An item view during processing contains the following components:
 *     - mInfoView
 *     - mTypeIcon
 *     - mOverflowButton
 *     - mCheckBox
 *     - mProgressView
 *     - mCancelButton
 *     - mRetryButton
 */
public final class ItemStateProcessing implements ListItemState {

    private static ListItemState sItemState;

    private ItemStateProcessing() {
    }

    /**
     * Fetches the instance of ListItemState.
     *
     * @return The ItemStateProcessing instance.
     */
    public static ListItemState getInstance() {
        if (sItemState == null) {
            sItemState = new ItemStateProcessing();
        }
        return sItemState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
        holder.checkbox.setVisibility(View.INVISIBLE);
        holder.typeIcon.setVisibility(View.INVISIBLE);
        holder.optionsButton.setVisibility(View.INVISIBLE);
        holder.progressView.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);
    }
}
