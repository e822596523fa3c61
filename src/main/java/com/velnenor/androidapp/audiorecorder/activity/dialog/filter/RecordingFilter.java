package com.velnenor.androidapp.audiorecorder.activity.dialog.filter;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * Options for filtering file after recording.
 */
public enum RecordingFilter {

    /**
     * Declaration order is the order of rows in the filter dialog, since the adapter lists
     * values().
     */
    WIND_FILTER(R.string.AURE_RECORDINGS_FILTER_WIND, R.drawable.ic_filter_wind),
    NORMALIZATION(R.string.AURE_RECORDINGS_FILTER_NORMALIZE, R.drawable.ic_filter_normalize);

    /**
     * String resource id for the name and drawable resource id for the icon.
     */
    private int mNameId;
    private int mIconId;

    /**
     * Enum constructor.
     * @param nameId The id for the string resource for the name.
     * @param iconId The id for the drawable resource for the icon.
     */
    RecordingFilter(int nameId, int iconId) {
        mNameId = nameId;
        mIconId = iconId;
    }

    /**
     * @return Id for the item's icon.
     */
    public int getIconId() {
        return mIconId;
    }

    /**
     * @return Id for the item's name string.
     */
    public int getNameId() {
        return mNameId;
    }
}
