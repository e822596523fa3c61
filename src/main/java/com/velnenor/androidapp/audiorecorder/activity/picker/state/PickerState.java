package com.velnenor.androidapp.audiorecorder.activity.picker.state;

import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

/**
 * How the picker shows the recording time, made by PickerStateFactory from the size limit the
 * calling app asked for.
 */
public interface PickerState {

    /**
     * Shows the state in the recorder views.
     *
     * @param viewHolder The recorder views.
     * @param audioQuality The format the picker records in.
     * @param fileMaxSize The largest file size in bytes, 0 for no limit.
     */
    void updateUI(RecorderViewHolder viewHolder, AudioFormat audioQuality, long fileMaxSize);
}
