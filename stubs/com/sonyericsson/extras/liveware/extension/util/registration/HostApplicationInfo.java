// Stand-in for the watch maker's extension SDK (HostApplicationInfo), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.Arrays;
import java.util.List;

/**
 * A host app (the phone's manager of a kind of watch): its control API version and devices. A
 * host app announces itself with {@link RegistrationAdapter#addHostApplication}.
 */
public class HostApplicationInfo {

    private final String mPackageName;

    private final int mControlApiVersion;

    private final List<DeviceInfo> mDevices;

    /**
     * @param packageName The host app's package.
     * @param controlApiVersion The control API version it implements.
     * @param devices Its devices.
     */
    public HostApplicationInfo(String packageName, int controlApiVersion, DeviceInfo... devices) {
        mPackageName = packageName;
        mControlApiVersion = controlApiVersion;
        mDevices = Arrays.asList(devices);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getControlApiVersion() {
        return mControlApiVersion;
    }

    public List<DeviceInfo> getDevices() {
        return mDevices;
    }
}
