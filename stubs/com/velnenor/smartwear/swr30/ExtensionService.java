// Stand-in for the band's extension SDK (ExtensionService), here because no registry serves it.
package com.velnenor.smartwear.swr30;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import java.util.HashMap;
import java.util.Map;

/**
 * The band extension's service. Its manifest entry names the extension's {@link Control} class
 * in a meta-data {@link #META_DATA_CONTROL} (a public (Context, String, Messenger) constructor).
 * The host calls, on the main thread: {@link #onConnectionStatus} on every change of the band's
 * connection, {@link #startControl} with its Messenger, {@link #sendTap}, {@link #stopControl},
 * and {@link #removeControl} when the control leaves the band.
 */
public class ExtensionService extends Service {

    /** Meta-data of the service naming its Control class (a leading '.' means the package). */
    public static final String META_DATA_CONTROL = "com.velnenor.smartwear.swr30.control";

    /** Connection status: the band is connected. */
    public static final int CONNECTION_STATUS_CONNECTED = 1;

    private final Map<String, Control> mControls = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The band's connection changed.
     *
     * @param status {@link #CONNECTION_STATUS_CONNECTED}, or 0 when the band is disconnected.
     * @param address The band's Bluetooth address.
     */
    public void onConnectionStatus(int status, String address) {
    }

    /**
     * Starts the control, made on its first start.
     *
     * @param controlInstanceId The control instance.
     * @param host The host's Messenger, which receives what the control sends.
     * @return The control.
     */
    public Control startControl(String controlInstanceId, Messenger host) {
        Control control = mControls.get(controlInstanceId);
        if (control == null) {
            control = createControl(controlInstanceId, host);
            mControls.put(controlInstanceId, control);
        }
        control.onStart();
        return control;
    }

    /**
     * @param controlInstanceId The control instance.
     * @param timestamp Time of a tap on the band.
     */
    public void sendTap(String controlInstanceId, long timestamp) {
        Control control = mControls.get(controlInstanceId);
        if (control != null) {
            control.onTap(timestamp);
        }
    }

    /**
     * Stops the control; it can be started again.
     *
     * @param controlInstanceId The control instance.
     */
    public void stopControl(String controlInstanceId) {
        Control control = mControls.get(controlInstanceId);
        if (control != null) {
            control.onStop();
        }
    }

    /**
     * The control left the band.
     *
     * @param controlInstanceId The control instance.
     */
    public void removeControl(String controlInstanceId) {
        Control control = mControls.remove(controlInstanceId);
        if (control != null) {
            control.onRemoved();
        }
    }

    private Control createControl(String controlInstanceId, Messenger host) {
        try {
            Bundle metaData = getPackageManager().getServiceInfo(
                    new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(META_DATA_CONTROL);
            if (name == null) {
                throw new IllegalStateException("No " + META_DATA_CONTROL + " meta-data for " + getClass());
            }
            if (name.startsWith(".")) {
                name = getPackageName() + name;
            }
            return (Control) Class.forName(name)
                    .getConstructor(Context.class, String.class, Messenger.class)
                    .newInstance(this, controlInstanceId, host);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("No control for " + getClass(), e);
        }
    }
}
