// Stand-in for the watch maker's extension SDK (TapInfo), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * A tap action that an accessory can send.
 */
public class TapInfo {

    private final int mTapAction;

    /**
     * @param tapAction The action sent to ControlExtension#onTap.
     */
    public TapInfo(int tapAction) {
        mTapAction = tapAction;
    }

    public int getTapAction() {
        return mTapAction;
    }
}
