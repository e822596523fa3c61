package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * A class with resources for the data transfer modes. The constants have the names and the order
 * of DataTransferMode, which DataTransferAdapter maps them to by name and ordinal.
 */
public enum DataTransferResource {

    /** Transfers only over Wi-Fi. */
    WIFI_ONLY(R.string.AURE_SETTINGS_DATA_TRANSFER_WIFI_ONLY,
              R.drawable.ic_settings_data_transfer_wifi),

    /** Transfers over Wi-Fi and mobile data. */
    WIFI_AND_MOBILE_DATA(R.string.AURE_SETTINGS_DATA_TRANSFER_WIFI_AND_MOBILE_DATA,
                         R.drawable.ic_settings_data_transfer_mobile);

    private final int mTextId;
    private final int mIconId;

    /**
     * The constructor.
     *
     * @param textId The resource id of the text.
     * @param iconId The resource id of the icon.
     */
    DataTransferResource(int textId, int iconId) {
        mTextId = textId;
        mIconId = iconId;
    }

    /**
     * Returns the resource id of the text.
     *
     * @return The resource id of the text.
     */
    public int getTextId() {
        return mTextId;
    }

    /**
     * Returns the resource id of the icon.
     *
     * @return The resource id of the icon.
     */
    public int getIconId() {
        return mIconId;
    }
}
