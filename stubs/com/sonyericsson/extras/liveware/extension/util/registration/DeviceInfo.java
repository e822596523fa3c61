// Stand-in for the watch maker's extension SDK (DeviceInfo), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.List;

/**
 * A watch or accessory of a host app: its displays and tap actions.
 */
public class DeviceInfo {

    private final List<DisplayInfo> mDisplays;

    private final List<TapInfo> mTaps;

    /**
     * @param displays The device's displays, empty for none.
     * @param taps The tap actions it sends, empty for none.
     */
    public DeviceInfo(List<DisplayInfo> displays, List<TapInfo> taps) {
        mDisplays = displays;
        mTaps = taps;
    }

    public List<DisplayInfo> getDisplays() {
        return mDisplays;
    }

    public List<TapInfo> getTaps() {
        return mTaps;
    }
}
