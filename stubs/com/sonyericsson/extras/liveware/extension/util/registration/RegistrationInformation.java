// Stand-in for the watch maker's extension SDK (RegistrationInformation), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * What an extension registers with the host apps: the APIs it needs, its name, key and icons,
 * and which watches it serves. The host reads it through ExtensionService#getRegistration().
 */
public abstract class RegistrationInformation {

    /** API version of an API the extension does not use. */
    public static final int API_NOT_REQUIRED = 0;

    /**
     * @return The lowest control API version of the host the extension works with.
     */
    public abstract int getRequiredControlApiVersion();

    /**
     * @return The control API version the extension is made for.
     */
    public abstract int getTargetControlApiVersion();

    /**
     * @return The lowest sensor API version needed.
     */
    public abstract int getRequiredSensorApiVersion();

    /**
     * @return The lowest notification API version needed.
     */
    public abstract int getRequiredNotificationApiVersion();

    /**
     * @return The lowest widget API version needed.
     */
    public abstract int getRequiredWidgetApiVersion();

    /**
     * @return Whether the back key goes to the control instead of closing it in the host.
     */
    public abstract boolean controlInterceptsBackButton();

    /**
     * @return Whether the control can run while the watch is in low power mode.
     */
    public abstract boolean supportsLowPowerMode();

    /**
     * @return The extension's registration: name, extension key, icons, package.
     */
    public abstract ContentValues getExtensionRegistrationConfiguration();

    /**
     * @param width Width of a watch display, in pixels.
     * @param height Its height, in pixels.
     * @return Whether the control can be shown on a display of that size.
     */
    public abstract boolean isDisplaySizeSupported(int width, int height);

    /**
     * @param deviceInfo A watch of a host app.
     * @return Whether the control serves that watch.
     */
    public abstract boolean isControlDeviceSupported(DeviceInfo deviceInfo);
}
