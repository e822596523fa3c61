// Stand-in for the watch maker's extension SDK (ExtensionUtils), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Helpers for extensions.
 */
public class ExtensionUtils {

    private ExtensionUtils() {
    }

    /**
     * Gives the URI of a resource of the extension, which the host app uses to load it, e.g. the
     * icons of the registration.
     *
     * @param context The extension's context.
     * @param resourceId The resource id.
     * @return The URI, android.resource://package/id.
     */
    public static String getUriString(Context context, int resourceId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(Integer.toString(resourceId))
                .toString();
    }
}
