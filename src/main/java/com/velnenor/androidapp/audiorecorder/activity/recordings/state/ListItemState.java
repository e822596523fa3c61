package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import com.velnenor.androidapp.audiorecorder.activity.recordings.ListItemViewHolder;

/**
 * One state of a row of the recordings list, made by ItemStateFactory. A state sets every view of
 * the row that it is in charge of.
 */
public interface ListItemState {

    /**
     * Shows the state in the row's views.
     *
     * @param holder The views of the row.
     */
    void updateUI(ListItemViewHolder holder);
}
