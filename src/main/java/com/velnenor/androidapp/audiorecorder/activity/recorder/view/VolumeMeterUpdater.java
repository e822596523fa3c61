/*
 * Shows the recording level in meter images. updateVolumeMeterMode stores the channel count and
 * shows either the mono view or the stereo pair. updateVolumeMeter reads one dB value per channel
 * from the recorder, maps each one to a VolumeMeter level and sets that level's image.
 * stopVolumeMeter sets the same views to METER_0. The stored channel count decides which views the
 * two later methods touch, so the mode call should come first.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder.view;

import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.resources.VolumeMeter;

/**
 * Provides functionality for updating the UI for the volume meter.
 */
public class VolumeMeterUpdater {

    private RecorderViewHolder mViewHolder;
    /**
     * Stays 0 until updateVolumeMeterMode runs; updateVolumeMeter and stopVolumeMeter treat any
     * value of 1 or less as mono.
     */
    private short mChannels;

    public VolumeMeterUpdater(final RecorderViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    public void onDestroy() {
        mViewHolder = null;
    }

    /**
     * Updates the volume meter with the current volume of the ongoing recording.
     */
    public void updateVolumeMeter() {
        // The volume array is read at index 0 and index 1, so the recorder must return at least
        // two values whenever it returns a non-null array.
        double[] volume = AuReApp.getAudioRecorderAPI().getVolume();

        if (mViewHolder == null || volume == null) {
            return;
        }

        VolumeMeter leftVolumeMeter = VolumeMeter.fromDb(volume[0]);
        // The second channel is converted even in mono mode, although only the left level is drawn
        // there.
        VolumeMeter rightVolumeMeter = VolumeMeter.fromDb(volume[1]);

        // If mono is selected but the layout has no mono view, the else-if is tried, so the stereo
        // images are updated when the left stereo view exists.
        if (mChannels <= 1 && mViewHolder.volumeMeterMono != null) {
            mViewHolder.volumeMeterMono.setImageResource(leftVolumeMeter.getMonoImageId());
        } else if (mViewHolder.volumeMeterStereoLeft != null) {
            mViewHolder.volumeMeterStereoLeft.setImageResource(leftVolumeMeter.getStereoImageId());
            mViewHolder.volumeMeterStereoRight
                    .setImageResource(rightVolumeMeter.getStereoImageId());
        }
    }

    /**
     * Resets the volume meter icons on the screen to the lowest level.
     */
    public void stopVolumeMeter() {
        if (mViewHolder != null) {
            if (mChannels <= 1 && mViewHolder.volumeMeterMono != null) {
                mViewHolder.volumeMeterMono.setImageResource(VolumeMeter.METER_0.getMonoImageId());
            } else if (mViewHolder.volumeMeterStereoLeft != null) {
                mViewHolder.volumeMeterStereoLeft
                        .setImageResource(VolumeMeter.METER_0.getStereoImageId());
                mViewHolder.volumeMeterStereoRight
                        .setImageResource(VolumeMeter.METER_0.getStereoImageId());
            }
        }
    }

    /**
     * Shows the mono or the stereo volume meter.
     *
     * @param channels The number of channels used for audio recording; 1 shows the mono meter,
     *                 any other value the stereo meters.
     */
    public void updateVolumeMeterMode(final short channels) {
        // Stored before the views are touched. mViewHolder is used here without a null check, so
        // this must run before onDestroy.
        mChannels = channels;

        // Only exactly 1 selects mono. Any other value, e.g. 2, hides the mono view and shows both
        // stereo views. INVISIBLE keeps the layout space of a hidden view.
        if (channels == 1) {
            if (mViewHolder.volumeMeterMono != null) {
                mViewHolder.volumeMeterMono.setVisibility(View.VISIBLE);
            }
            if (mViewHolder.volumeMeterStereoLeft != null) {
                mViewHolder.volumeMeterStereoLeft.setVisibility(View.INVISIBLE);
            }
            if (mViewHolder.volumeMeterStereoRight != null) {
                mViewHolder.volumeMeterStereoRight.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mViewHolder.volumeMeterMono != null) {
                mViewHolder.volumeMeterMono.setVisibility(View.INVISIBLE);
            }
            if (mViewHolder.volumeMeterStereoLeft != null) {
                mViewHolder.volumeMeterStereoLeft.setVisibility(View.VISIBLE);
            }
            if (mViewHolder.volumeMeterStereoRight != null) {
                mViewHolder.volumeMeterStereoRight.setVisibility(View.VISIBLE);
            }
        }
    }
}
