// Stand-in for the watch maker's extension SDK (ControlTouchEvent), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch on the watch's screen, sent by the host to {@link ControlExtension#onTouch}.
 */
public class ControlTouchEvent {

    private final int mAction;

    private final int mX;

    private final int mY;

    /**
     * @param action The touch action, e.g. {@link ControlExtension#TOUCH_ACTION_RELEASE}.
     * @param x The x position on the screen, in pixels.
     * @param y The y position on the screen, in pixels.
     */
    public ControlTouchEvent(int action, int x, int y) {
        mAction = action;
        mX = x;
        mY = y;
    }

    /**
     * @return The touch action.
     */
    public int getAction() {
        return mAction;
    }

    /**
     * @return The x position, in pixels.
     */
    public int getX() {
        return mX;
    }

    /**
     * @return The y position, in pixels.
     */
    public int getY() {
        return mY;
    }
}
