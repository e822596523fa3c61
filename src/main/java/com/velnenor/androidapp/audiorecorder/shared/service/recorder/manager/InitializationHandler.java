package com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager;

import android.content.Context;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * A check or a resource the recorder needs before it records. The service prepares the handlers in
 * the order they were added; the first that throws stops the start.
 */
public interface InitializationHandler extends Parcelable {

    void prepare(Context context, Entry entry) throws AudioRecorderException;

    void release() throws AudioRecorderException;

    void onPauseRecording() throws AudioRecorderException;

    void onResumeRecording() throws AudioRecorderException;
}
