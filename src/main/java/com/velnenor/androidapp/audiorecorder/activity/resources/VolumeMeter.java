package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * The levels of the volume meters, each with the image of the mono meter and of one stereo
 * channel's meter. A level is reached from its lowest volume on, in dB relative to full scale
 * (0 dB is the loudest a recording holds).
 */
public enum VolumeMeter {

    /** Silence or nearly: no bar lit. */
    METER_0(Double.NEGATIVE_INFINITY, R.drawable.volume_meter_mono_0,
            R.drawable.volume_meter_stereo_0),

    METER_1(-50d, R.drawable.volume_meter_mono_1, R.drawable.volume_meter_stereo_1),

    METER_2(-40d, R.drawable.volume_meter_mono_2, R.drawable.volume_meter_stereo_2),

    METER_3(-30d, R.drawable.volume_meter_mono_3, R.drawable.volume_meter_stereo_3),

    METER_4(-20d, R.drawable.volume_meter_mono_4, R.drawable.volume_meter_stereo_4),

    /** Loud, near full scale: all bars lit. */
    METER_5(-10d, R.drawable.volume_meter_mono_5, R.drawable.volume_meter_stereo_5);

    private final double mMinDb;
    private final int mMonoImageId;
    private final int mStereoImageId;

    /**
     * The constructor.
     *
     * @param minDb The lowest volume of the level, in dB relative to full scale.
     * @param monoImageId The resource id of the mono meter image.
     * @param stereoImageId The resource id of the image of one stereo channel's meter.
     */
    VolumeMeter(double minDb, int monoImageId, int stereoImageId) {
        mMinDb = minDb;
        mMonoImageId = monoImageId;
        mStereoImageId = stereoImageId;
    }

    /**
     * Get the level of a volume.
     *
     * @param db The volume in dB relative to full scale.
     * @return The highest level whose lowest volume is reached; METER_0 for silence and NaN.
     */
    public static VolumeMeter fromDb(double db) {
        VolumeMeter result = METER_0;
        for (VolumeMeter meter : values()) {
            if (db >= meter.mMinDb) {
                result = meter;
            }
        }
        return result;
    }

    /**
     * Returns the resource id of the mono meter image.
     *
     * @return The resource id of the mono meter image.
     */
    public int getMonoImageId() {
        return mMonoImageId;
    }

    /**
     * Returns the resource id of the image of one stereo channel's meter.
     *
     * @return The resource id of the stereo meter image.
     */
    public int getStereoImageId() {
        return mStereoImageId;
    }
}
