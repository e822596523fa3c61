package com.velnenor.androidapp.audiorecorder.activity.picker.view;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.resources.VolumeMeter;

/**
 * Updates the mono volume meter view from the recorder's volume level.
 */
public class VolumeMeterUpdater {

    private final RecorderViewHolder mViewHolder;

    public VolumeMeterUpdater(RecorderViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    /**
     * Update the mono volume meter from the first channel's db-signal
     */
    public void updateVolumeMeter() {
        // A null volume array skips the update. The array needs at least one value.
        double[] volume = AuReApp.getAudioRecorderAPI().getVolume();
        if (mViewHolder != null && volume != null) {
            // Only the first channel drives the mono meter.
            VolumeMeter leftVolumeMeter = VolumeMeter.fromDb(volume[0]);
            mViewHolder.volumeMeterMono.setImageResource(leftVolumeMeter.getMonoImageId());
        }
    }

    /**
     * Stop the mono volume meter and display METER_0
     */
    public void stopVolumeMeter() {
        if (mViewHolder != null) {
            // Shows METER_0, the image used when no level is shown.
            mViewHolder.volumeMeterMono.setImageResource(VolumeMeter.METER_0.getMonoImageId());
        }
    }
}
