package com.velnenor.androidapp.common.model.file.sdcard;

import android.content.Context;
import android.os.Build;

/**
 * Factory for the sdcard interface.
 *
 */
public final class SdCardModelFactory {

    private SdCardModelFactory() {
        // empty
    }

    /**
     * Method used to create the sdcard interface.
     * @param context to create the particular interface
     * @param authority for file access
     * @return SdCardInterface corresponding to the Os version you are installed.
     */
    public static SdCardInterface create(final Context context, final String authority) {
        SdCardInterface storageInterface;
        // API 21 and later use the document tree. API 19–20 have no SD card access. Older versions
        // use direct files, which is the only branch that needs the authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            storageInterface = new SdCardLollipop(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            storageInterface = new SdCardKitKat();
        } else {
            storageInterface = new SdCardJellyBean(context, authority);
        }
        return storageInterface;
    }
}
