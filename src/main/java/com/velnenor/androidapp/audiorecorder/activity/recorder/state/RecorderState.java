package com.velnenor.androidapp.audiorecorder.activity.recorder.state;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * One state of the recorder screen, made by a StateFactory from the recorder data. A state shows
 * itself in the recorder views and handles the clicks on the record, pause, resume and stop
 * buttons.
 */
public interface RecorderState extends View.OnClickListener {

    /**
     * Shows the state in the recorder views.
     *
     * @param context The context of the recorder adapter.
     * @param viewHolder The recorder views.
     * @param entry The entry being recorded, or else the last one recorded; may be null.
     * @param timer Updates the time and the volume meter while recording.
     * @param notifier Shows and hides the snackbar and the details bar.
     */
    void updateUI(Context context, RecorderViewHolder viewHolder, Entry entry,
            RecorderUpdater timer, SnackbarController notifier);
}
