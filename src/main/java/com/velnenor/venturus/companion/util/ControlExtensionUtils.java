package com.velnenor.venturus.companion.util;

import android.content.Context;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;

/**
 * Class with helper methods for the extension
 */
public class ControlExtensionUtils {

    /**
     * Create a bundle with text being placed on a text box
     * 
     * @param layoutId layout to be used
     * @param text to be placed
     * @return Bundle with data
     */
    public static Bundle getBundleText(int layoutId, int text) {
        Bundle layoutData = new Bundle();
        layoutData.putInt("layout_reference", layoutId);
        // The int is stored as its decimal string, not used as a string resource id.
        layoutData.putString("text_from extension", String.valueOf(text));
        return layoutData;
    }

    /**
     * Create a bundle with an image resource being placed on a layout
     * 
     * @param context context used to resolve the resource uri
     * @param layoutId layout to be used
     * @param image resource id of the image
     * @return Bundle with data
     */
    public static Bundle getBundleImage(Context context, int layoutId, int image) {
        Bundle layoutData = new Bundle();
        layoutData.putInt("layout_reference", layoutId);
        // Uses the application context so the URI is built without tying it to an Activity or
        // other short-lived context.
        layoutData.putString("data_uri", ExtensionUtils.getUriString(context.getApplicationContext(), image));
        return layoutData;
    }
}
