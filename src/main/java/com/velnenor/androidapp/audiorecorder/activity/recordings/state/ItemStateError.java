package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI for an error item in the recordings list. This state must take
 * control of the UI of all components.
 * An error item view contains the following components:
 *     - mInfoView
 *     - mTypeIcon
 *     - mOverflowButton
 *     - mCheckBox
 *     - mProgressView
 *     - mCancelButton
 *     - mRetryButton
 */
public final class ItemStateError implements ListItemState {

    private static ItemStateError sState;

    private ItemStateError() {}

    /**
     * Fetches the instance of the LisItemState.
     *
     * @return The ItemStateError instance.
     */
    public static ItemStateError getInstance() {
        if (sState == null) {
            sState = new ItemStateError();
        }
        return sState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
            holder.checkbox.setVisibility(View.INVISIBLE);
            holder.typeIcon.setVisibility(View.INVISIBLE);
            holder.optionsButton.setVisibility(View.INVISIBLE);
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.retryButton.setVisibility(View.VISIBLE);
    }
}
