/*
 * Lists every row the recording details dialog can show, pairing a drawable for the row icon with
 * a string resource for its label. RecordingDetailsAdapter shows all constants in declaration
 * order, so the order here is the on-screen row order.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * Defines the possible details that could be shown in the details dialog.
 */
public enum RecordingDetails {

    NAME(R.drawable.ic_recordings_details_name, R.string.AURE_RECORDINGS_DETAILS_FILE_NAME),
    CREATION_DATE(R.drawable.ic_recordings_details_date, R.string.AURE_RECORDINGS_DETAILS_DATE),
    LENGTH(R.drawable.ic_recordings_details_length, R.string.AURE_RECORDINGS_DETAILS_LENGTH),
    FORMAT(R.drawable.ic_recordings_details_format, R.string.AURE_RECORDINGS_DETAILS_FORMAT),
    STORAGE(R.drawable.ic_recordings_details_storage, R.string.AURE_RECORDINGS_DETAILS_STORAGE);

    /**
     * Both IDs are fixed per constant. The label text is resolved through a Context only when a
     * row is drawn.
     */
    private final int mIconResourceId;
    private final int mTextResourceId;

    RecordingDetails(int iconResourceId, int textResourceId) {
        mIconResourceId = iconResourceId;
        mTextResourceId = textResourceId;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public int getTextResourceId() {
        return mTextResourceId;
    }

}
