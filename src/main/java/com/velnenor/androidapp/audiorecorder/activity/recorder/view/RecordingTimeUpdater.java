/*
 * Writes the recorder's elapsed time into a TextView as a formatted interval each time updateTime
 * is called; after onDestroy the call does nothing.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.view;

import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

public class RecordingTimeUpdater {

    private TextView mTimeView;

    public RecordingTimeUpdater(final TextView view) {
        mTimeView = view;
    }

    public void updateTime() {
        if (mTimeView != null) {
            int recordingTime = AuReApp.getAudioRecorderAPI().getElapsedTime();
            // Elapsed time is multiplied by 1000 before formatting, e.g. 75 becomes 75000, the
            // same scaling AudioListItem applies to durations in seconds.
            mTimeView.setText(TimerFormatter.formatInterval(recordingTime * 1000));
        }
    }

    public void onDestroy() {
        mTimeView = null;
    }
}
