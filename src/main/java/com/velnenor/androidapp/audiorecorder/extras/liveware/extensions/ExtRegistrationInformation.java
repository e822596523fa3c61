/*
 * Supplies the registration data a SmartExtension host asks for: required and target API levels,
 * back-button and low-power flags, the configuration values naming the app and its icons, and
 * which devices get a control. Device support is decided by matching tap actions against a fixed
 * set and display sizes against pixel dimensions read through ExtService. The Context passed in at
 * construction feeds the icon URIs, the app name, the package name and the size checks alike.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

public class ExtRegistrationInformation extends RegistrationInformation {
    /**
     * Tap action values 0, 1 and 2 that make a device count as supported; the static block below
     * fills the list once and later code only reads it.
     */
    private static final List<Integer> TAPS = new ArrayList<>();
    private final Context mContext;


    static {
        TAPS.add(0);
        TAPS.add(1);
        TAPS.add(2);
    }

    protected ExtRegistrationInformation(Context context) {
        // A null context is rejected up front because building the URIs, strings and sizes later
        // dereferences it.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return 2;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public boolean controlInterceptsBackButton() {
        return true;
    }

    @Override
    public int getTargetControlApiVersion() {
        return 3;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        // Get the URIs of the various drawables.
        String iconHostapp = ExtensionUtils.getUriString(mContext, R.mipmap.launcher);
        String iconExtension = ExtensionUtils.getUriString(mContext, R.drawable.launcher_extension);
        ContentValues values = new ContentValues();
        values.put("name", mContext.getString(R.string.AURE_APP_NAME));
        // Taken from ExtService, so registration uses the same key the service passes to its base
        // class.
        values.put("extension_key", ExtService.EXTENSION_KEY);
        values.put("iconLargeUri", iconHostapp);
        values.put("extensionIconUri", iconExtension);
        // Calls the overridden method, so this stores RegistrationInformation.API_NOT_REQUIRED and
        // stays in step with it.
        values.put("notificationApiVersion", getRequiredNotificationApiVersion());
        values.put("packageName", mContext.getPackageName());
        return values;
    }

    @Override
    public boolean isDisplaySizeSupported(final int width, final int height) {
        // Only an exact match on both pixel sizes counts; a display one pixel off in either
        // dimension is not supported.
        return (width == ExtService.getSupportedControlWidth(mContext))
                && (height == ExtService.getSupportedControlHeight(mContext));
    }

    /**
     * A Control is only registered if a supported tap or a display (of the supported size) is available
     */
    @Override
    public boolean isControlDeviceSupported(DeviceInfo deviceInfo) {
        // Check control taps
        for (TapInfo tap : deviceInfo.getTaps()) {
            // Taps are checked before displays, so a device with any matching tap returns true
            // without its displays being examined.
            if (TAPS.contains(tap.getTapAction())) {
                return true;
            }
        }
        // Check controls displays
        for (DisplayInfo display : deviceInfo.getDisplays()) {
            // Reaches here only when no tap matched; one display of the exact supported size is
            // enough.
            if (isDisplaySizeSupported(display.getWidth(), display.getHeight())) {
                return true;
            }
        }
        // If we got here we didn't find matching taps and displays
        return false;
    }

    @Override
    public boolean supportsLowPowerMode() {
        //Enable support for low power mode.
        return true;
    }



}
