// Stand-in for the watch maker's extension SDK (DisplayInfo), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

/**
 * A display of a watch.
 */
public class DisplayInfo {

    private final int mWidth;

    private final int mHeight;

    /**
     * @param width Width in pixels.
     * @param height Height in pixels.
     */
    public DisplayInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
