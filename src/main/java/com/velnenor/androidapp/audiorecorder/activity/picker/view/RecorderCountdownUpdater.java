/*
 * Copies the elapsed time from the app-wide recorder API into a progress bar on each updateTime
 * call. It does nothing when no bar was supplied.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker.view;

import android.widget.ProgressBar;

import com.velnenor.androidapp.audiorecorder.AuReApp;

/**
 * Recording countdown updater.
 */
public class RecorderCountdownUpdater {

    private final ProgressBar mProgressBar;

    public RecorderCountdownUpdater(ProgressBar progressBar) {
        mProgressBar =  progressBar;
    }

    public void updateTime() {
        if (mProgressBar != null) {
            int recordingTime = AuReApp.getAudioRecorderAPI().getElapsedTime();
            mProgressBar.setProgress(recordingTime);
        }
    }
}
