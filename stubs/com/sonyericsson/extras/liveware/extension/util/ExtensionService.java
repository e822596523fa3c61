// Stand-in for the watch maker's extension SDK (ExtensionService), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The extension's service. Host apps read its registration with {@link #getRegistration()} and
 * run one control each: {@link #startControl}, then the user's input ({@link #sendTouch}, {@link
 * #sendTap}, {@link #sendKey}), {@link #pauseControl} and {@link #resumeControl} as the watch's
 * screen goes off and on, and {@link #stopControl}. Call them on the main thread. What a control
 * sends comes to the host app as broadcasts (see {@link ControlExtension}).
 */
public abstract class ExtensionService extends Service {

    private final Map<String, ControlExtension> mControls = new HashMap<>();

    private final Set<String> mResumed = new HashSet<>();

    /**
     * @param extensionKey The key the extension registers with; this host does not use it.
     */
    public ExtensionService(String extensionKey) {
    }

    /**
     * @return The extension's registration.
     */
    protected abstract RegistrationInformation getRegistrationInformation();

    /**
     * @param hostAppPackageName The host app the control runs on.
     * @return A new control for that host app.
     */
    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    /**
     * @return Whether the service keeps running when no control runs.
     */
    protected boolean keepRunningWhenConnected() {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (String host : new ArrayList<>(mControls.keySet())) {
            stopControl(host);
        }
    }

    /**
     * @return What the extension registers, for a host app to read.
     */
    public RegistrationInformation getRegistration() {
        return getRegistrationInformation();
    }

    /**
     * Starts and shows the control on a host app's watch, in place of one still running there.
     *
     * @param hostAppPackageName The host app.
     * @return The control.
     */
    public ControlExtension startControl(String hostAppPackageName) {
        stopControl(hostAppPackageName);
        ControlExtension control = createControlExtension(hostAppPackageName);
        mControls.put(hostAppPackageName, control);
        control.onStart();
        resumeControl(hostAppPackageName);
        return control;
    }

    /**
     * The watch's screen went off: pauses the control.
     *
     * @param hostAppPackageName The host app.
     */
    public void pauseControl(String hostAppPackageName) {
        if (mResumed.remove(hostAppPackageName)) {
            mControls.get(hostAppPackageName).onPause();
        }
    }

    /**
     * The watch's screen came back: resumes the control.
     *
     * @param hostAppPackageName The host app.
     */
    public void resumeControl(String hostAppPackageName) {
        ControlExtension control = mControls.get(hostAppPackageName);
        if (control != null && mResumed.add(hostAppPackageName)) {
            control.onResume();
        }
    }

    /**
     * Stops and destroys the control of a host app. With no control left, the service stops
     * unless {@link #keepRunningWhenConnected()}.
     *
     * @param hostAppPackageName The host app.
     */
    public void stopControl(String hostAppPackageName) {
        pauseControl(hostAppPackageName);
        ControlExtension control = mControls.remove(hostAppPackageName);
        if (control != null) {
            control.onStop();
            control.onDestroy();
            if (mControls.isEmpty() && !keepRunningWhenConnected()) {
                stopSelf();
            }
        }
    }

    /**
     * @param hostAppPackageName The host app.
     * @param event A touch on its watch's screen.
     */
    public void sendTouch(String hostAppPackageName, ControlTouchEvent event) {
        ControlExtension control = mControls.get(hostAppPackageName);
        if (control != null) {
            control.onTouch(event);
        }
    }

    /**
     * @param hostAppPackageName The host app.
     * @param action A tap action of its accessory.
     * @param timeStamp Time of the tap.
     */
    public void sendTap(String hostAppPackageName, int action, long timeStamp) {
        ControlExtension control = mControls.get(hostAppPackageName);
        if (control != null) {
            control.onTap(action, timeStamp);
        }
    }

    /**
     * A key of the watch. The back key goes to the control only if the registration says it
     * intercepts it; otherwise the host handles it, which closes the control.
     *
     * @param hostAppPackageName The host app.
     * @param action The key action.
     * @param keyCode The key.
     * @param timeStamp Time of the event.
     */
    public void sendKey(String hostAppPackageName, int action, int keyCode, long timeStamp) {
        ControlExtension control = mControls.get(hostAppPackageName);
        if (control == null) {
            return;
        }
        if (keyCode == ControlExtension.KEY_BACK
                && !getRegistrationInformation().controlInterceptsBackButton()) {
            if (action == ControlExtension.KEY_ACTION_RELEASE) {
                stopControl(hostAppPackageName);
            }
        } else {
            control.onKey(action, keyCode, timeStamp);
        }
    }
}
