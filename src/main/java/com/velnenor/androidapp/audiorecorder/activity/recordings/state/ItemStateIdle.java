package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI modified for the idle state item in the recordings list.
 * This state must take control of the UI of all components considered to be "normal" in this state.
 * Otherwise some unexpected result could happen.
 * An idle item view contains the following components:
 *     - mInfoView
 *     - mTypeIcon
 *     - mOverflowButton
 *     - mCheckBox
 *     - mProgressView
 *     - mCancelButton
 *     - mRetryButton
 */
public final class ItemStateIdle implements ListItemState {

    private static ListItemState sItemState;

    private ItemStateIdle() {
    }

    /**
     * Fetches the instance of the LisItemState.
     *
     * @return The ItemStateIdle instance.
     */
    public static ListItemState getInstance() {
        if (sItemState == null) {
            sItemState = new ItemStateIdle();
        }
        return sItemState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
        holder.checkbox.setVisibility(View.INVISIBLE);
        holder.typeIcon.setVisibility(View.VISIBLE);
        holder.optionsButton.setVisibility(View.VISIBLE);
        holder.progressView.setVisibility(View.INVISIBLE);
        holder.cancelButton.setVisibility(View.INVISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);
    }
}
