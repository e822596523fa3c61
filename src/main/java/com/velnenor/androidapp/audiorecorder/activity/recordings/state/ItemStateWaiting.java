package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * A class that represents all UI modified for a waiting item in the recordings list. An item is
 * in this state while its operation has not started yet.
 * This state must take control of the UI of all components considered to be "normal" in this state.
 * Otherwise some unexpected result could happen.
 * The waiting state contains the following components:
 *      - mInfoView
 *      - mTypeIcon (hidden)
 *      - mOverflowButton (hidden)
 *      - mCheckBox (hidden)
 *      - mProgressView (hidden)
 *      - mCancelButton
 *      - mRetryButton (hidden)
 */
public final class ItemStateWaiting implements ListItemState {

    private static ListItemState sItemState;

    private ItemStateWaiting() {
    }

    /**
     * Fetches the instance of ListItemStateWaiting.
     *
     * @return The ItemStateWaiting instance.
     */
    public static ListItemState getInstance() {
        if (sItemState == null) {
            sItemState = new ItemStateWaiting();
        }
        return sItemState;
    }

    @Override
    public void updateUI(ListItemViewHolder holder) {
        holder.checkbox.setVisibility(View.INVISIBLE);
        holder.typeIcon.setVisibility(View.INVISIBLE);
        holder.optionsButton.setVisibility(View.INVISIBLE);
        holder.progressView.setVisibility(View.INVISIBLE);
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.retryButton.setVisibility(View.INVISIBLE);

        // No other state writes the info text, so switching away from waiting does not restore it
        // here.
        holder.info.setText(R.string.AURE_SUMMARY_RECORDER_WAITING);
    }
}
