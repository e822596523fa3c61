// Stand-in for the watch maker's extension SDK (DeviceInfoHelper), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

/**
 * Tells which kind of watch a host app drives.
 */
public class DeviceInfoHelper {

    /** Control API version of the touch watch's host app. */
    public static final int SMART_WATCH_2_CONTROL_API_VERSION = 2;

    /** Display width of the touch watch, in pixels. */
    public static final int SMART_WATCH_2_DISPLAY_WIDTH = 220;

    /** Display height of the touch watch, in pixels. */
    public static final int SMART_WATCH_2_DISPLAY_HEIGHT = 176;

    private DeviceInfoHelper() {
    }

    /**
     * @param context Any context of the application.
     * @param hostAppPackageName The host app's package.
     * @return Whether the host app has the touch watch's control API and one of its devices has
     *         the touch watch's display.
     */
    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        HostApplicationInfo host = RegistrationAdapter.getHostApplication(context, hostAppPackageName);
        if (host.getControlApiVersion() < SMART_WATCH_2_CONTROL_API_VERSION) {
            return false;
        }
        for (DeviceInfo device : host.getDevices()) {
            for (DisplayInfo display : device.getDisplays()) {
                if (display.getWidth() == SMART_WATCH_2_DISPLAY_WIDTH
                        && display.getHeight() == SMART_WATCH_2_DISPLAY_HEIGHT) {
                    return true;
                }
            }
        }
        return false;
    }
}
