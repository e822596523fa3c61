package com.velnenor.venturus.companion.view;

import android.view.View;
import android.view.ViewParent;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the watch views of one screen and turns the watch's touches into clicks on them. A screen
 * drawn for a watch is never attached to a window, so its views get no touch events of their own.
 */
public class WatchViewManager {

    /**
     * Listener for a watch view that changed, whose screen should be sent again; nothing here
     * calls it.
     */
    public interface OnViewChangeListener {
        void onViewChange();
    }

    /**
     * Action of a touch event when the finger is lifted.
     */
    private static final int ACTION_RELEASE = ControlExtension.TOUCH_ACTION_RELEASE;

    private final List<View> mViews = new ArrayList<View>();

    /**
     * Adds a view whose area takes touches. A view is kept once.
     */
    synchronized void register(View view) {
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
    }

    /**
     * Clicks the enabled, visible and clickable view under a released touch.
     *
     * @param event The touch from the watch, in screen pixels.
     */
    public synchronized void onTouchEvent(ControlTouchEvent event) {
        if (event.getAction() != ACTION_RELEASE) {
            return;
        }
        for (View view : mViews) {
            if (view.isClickable() && view.isEnabled() && view.getVisibility() == View.VISIBLE
                    && contains(view, event.getX(), event.getY())) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * True if the point lies in the view's bounds, offset by all its parents.
     */
    private static boolean contains(View view, int x, int y) {
        int left = view.getLeft();
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            left += parentView.getLeft() - parentView.getScrollX();
            top += parentView.getTop() - parentView.getScrollY();
            parent = parentView.getParent();
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
