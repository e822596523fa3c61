/*
 * Watches every touch passing through the layout and calls a listener when the touch lands outside
 * one chosen view, then dispatches it normally. setIgnoredView picks the view whose screen bounds
 * are checked, and setListener supplies the callback. With no ignored view nothing is reported;
 * the listener has to be set before an ignored view, since the check calls it without a null test.
 */
package com.velnenor.androidapp.audiorecorder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnTouchOutsideListener;

/**
 * The frame layout with a listener that reports about outside touches.
 */
public class CustomFrameLayout extends FrameLayout {

    private OnTouchOutsideListener mListener;
    private View mIgnoredView;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnTouchOutsideListener listener) {
        mListener = listener;
    }

    public void setIgnoredView(View view) {
        mIgnoredView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-relative, matching getLocationOnScreen; a touch at raw (50,
        // 300) against a view at (0, 400) sized 200x100 is outside and triggers the listener.
        if(mIgnoredView != null && isOutsideView(mIgnoredView, ev.getRawX(), ev.getRawY())) {
            mListener.onTouchOutside();
        }
        // The event is still passed on, so reporting an outside touch does not consume it.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideView(View view, float x, float y) {
        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        float xMin = coords[0];
        float xMax = xMin + view.getWidth();
        float yMin = coords[1];
        float yMax = yMin + view.getHeight();
        // Bounds are inclusive on both edges, so a touch exactly on the right or bottom edge
        // counts as inside.
        return !(xMin <= x && x <= xMax && yMin <= y && y <= yMax);
    }
}
