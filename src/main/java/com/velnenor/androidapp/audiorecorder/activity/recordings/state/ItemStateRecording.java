package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI modified for the recording state item in the recordings list.
 * This state must take control of the UI of all components considered to be "normal" in this state.
 * Otherwise some unexpected result could happen.
 * An item view during recording contains the following components:
 *     - mInfoView
 *     - mTypeIcon
 *     - mOverflowButton (hidden)
 *     - mCheckBox (hidden)
 *     - mProgressView (hidden)
 *     - mCancelButton (hidden)
 *     - mRetryButton (hidden)
 */
public final class ItemStateRecording implements ListItemState {

    private static ListItemState sItemState;

    private ItemStateRecording() {
    }

    /**
     * Fetches the instance of ListItemStateRecording.
     *
     * @return The ItemStateRecording instance.
     */
    public static ListItemState getInstance() {
        if (sItemState == null) {
            sItemState = new ItemStateRecording();
        }
        return sItemState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
        holder.checkbox.setVisibility(View.INVISIBLE);
        holder.typeIcon.setVisibility(View.VISIBLE);
        holder.optionsButton.setVisibility(View.INVISIBLE);
        holder.progressView.setVisibility(View.INVISIBLE);
        holder.cancelButton.setVisibility(View.INVISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);
    }
}
