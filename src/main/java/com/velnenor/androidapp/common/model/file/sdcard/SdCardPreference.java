package com.velnenor.androidapp.common.model.file.sdcard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the SD Card path in a SharedPreference.
 *
 */

public class SdCardPreference {
    private static final String SDCARD_PATH_KEY = "sdcard_path";
    /**
     * This is the preference file name. Changing it makes a previously stored path unreachable.
     */
    private static final String SDCARD_PREFERENCE_KEY =
            "com.velnenor.androidapp.audiorecorder.sdcard_preference";

    private final Context mContext;

    /**
     * Create SDCardPreference.
     * @param mContext for calling getPreferences
     */
    public SdCardPreference(final Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Method to get shared preferences.
     * @return sharedPreferences
     */
    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(SDCARD_PREFERENCE_KEY,
                Context.MODE_PRIVATE);
    }

    /**
     * Method to set SDCard Path.
     * @param path to set
     * @return true if the path was set
     */
    public boolean setSdCardPath(final String path) {
        // commit writes synchronously and returns whether the write succeeded.
        return getPreferences().edit()
                .putString(SDCARD_PATH_KEY, path).commit();
    }

    /**
     * Method to collect path for SdCard.
     * @return path
     */
    public String getSdCardPath() {
        // Null when no path was ever set. SdCardLollipop treats null or empty as meaning no SD
        // card tree is chosen.
        return getPreferences().getString(SDCARD_PATH_KEY, null);
    }
}
