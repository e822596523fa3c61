package com.velnenor.venturus.companion.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velnenor.smartwear.swr30.Control;

/**
 * One screen of the band, shown by a {@link ControlManager}. The screen is a layout drawn to a
 * bitmap of the band's display size and sent to the host.
 */
public abstract class ControlManaged extends Control {

    protected ControlManager mControlManager;
    private FrameLayout mLayout;
    private int mWidth;
    private int mHeight;

    /**
     * Base constructor must be called from all subclasses.
     *
     * @param context Context given from the host process.
     * @param controlInstanceId Unique string control instance id.
     * @param messenger Messenger used to communicate with the host.
     * @param controlManager The manager that shows this screen.
     * @param intent The intent that named this screen.
     */
    public ControlManaged(Context context, String controlInstanceId, Messenger messenger,
            ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger);
        mControlManager = controlManager;
    }

    /**
     * Inflates the screen's layout in a root of the display's size.
     *
     * @param layoutResId The layout.
     * @param landscape True to lay the display's longest side horizontally.
     */
    protected void setContentView(int layoutResId, boolean landscape) {
        int longest = mControlManager.getDisplayLongest();
        int shortest = mControlManager.getDisplayShortest();
        mWidth = landscape ? longest : shortest;
        mHeight = landscape ? shortest : longest;
        mLayout = new FrameLayout(getContext());
        LayoutInflater.from(getContext()).inflate(layoutResId, mLayout, true);
    }

    /**
     * Finds a view of the screen's layout.
     */
    protected View findViewById(int id) {
        return mLayout.findViewById(id);
    }

    /**
     * Draws the screen as it is now and sends it to the host.
     */
    protected void sendLayout() {
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, mWidth, mHeight);
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // 160 is the baseline density, so the bitmap is not rescaled by density.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        mLayout.draw(new Canvas(bitmap));
        showBitmap(bitmap);
    }
}
