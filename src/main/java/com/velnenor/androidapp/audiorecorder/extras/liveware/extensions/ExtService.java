/*
 * Runs the extension service for the SmartExtension host: it registers under a fixed key, hands
 * out ExtRegistrationInformation for registration, and picks which control to build for each host
 * app. Control creation prefers the SmartWatch 2 control when that API and screen are detected,
 * falls back to the tap-driven control if any host device offers tap action 0, and throws
 * otherwise. Startup posts a language-change notification and shutdown cancels it, so the two stay
 * paired over the service's life.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.Context;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza.ControlManagerSmartWatch2;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.ellis.AudioRecorderControlExtensionElis;
import com.velnenor.androidapp.common.Log;

public class ExtService extends ExtensionService {

    /**
     * Key for the Audio Recorder extension.
     */
    public static final String EXTENSION_KEY = "com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza.key";

    /**
     * Creates extension service.
     */
    public ExtService() {
        // Passes the key to the base service; ExtRegistrationInformation reads the same constant
        // into its configuration values.
        super(EXTENSION_KEY);
    }

    /**
     * Sets up the language change notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.get().d("AudioRecorderControlService: onCreate");
        // Posted after the base setup has run; onDestroy cancels it again.
        AuReApp.getNotificationManager().notifyLanguageChange(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AuReApp.getNotificationManager().cancelLanguageNotification();
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new ExtRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        ControlExtension ctrExt;
        // SmartWatch 2 detection is tested first, so a host that also passes the tap test still
        // gets the SmartWatch 2 control.
        boolean bIsSmartWatch2Detected = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(getBaseContext(), hostAppPackageName);
        if (bIsSmartWatch2Detected) {

            ctrExt = new ControlManagerSmartWatch2(getBaseContext(), hostAppPackageName, new Handler());
        } else if (isTapSupportted(hostAppPackageName)) {
            ctrExt = new AudioRecorderControlExtensionElis(hostAppPackageName, getBaseContext());
        } else {
            // A host with neither a detected SmartWatch 2 nor a tap-0 device gets an exception
            // here rather than a null control.
            throw new IllegalArgumentException("No control for: " + hostAppPackageName);
        }
        return ctrExt;
    }

    public static int getSupportedControlWidth(Context context) {
        // Read as pixel sizes from resources, which is the unit ExtRegistrationInformation
        // compares display widths and heights in.
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    public static int getSupportedControlHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }

    // True if any device of the host application supports tap action 0
    private boolean isTapSupportted(String hostPckName) {
        // Only tap action 0 counts here, while ExtRegistrationInformation also accepts 1 and 2;
        // the first match across all devices returns true.
        for (DeviceInfo deviceInfo : RegistrationAdapter.getHostApplication(getBaseContext(), hostPckName).getDevices()) {
            for (TapInfo tap : deviceInfo.getTaps()) {
                if (tap.getTapAction() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
