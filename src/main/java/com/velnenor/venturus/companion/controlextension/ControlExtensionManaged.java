/*
 * Base for one managed watch screen: it builds an off-screen view tree the size of the watch
 * display, renders it to a bitmap and hands that to the host through showBitmap. setContentView
 * must run first, because it creates the root that addView, sendLayout, findViewById and
 * setBackground work on. Display size, bitmap options, default background and timer period all
 * come from the owning ControlExtensionManager. Touch events go to a WatchViewManager that
 * findViewById attaches to watch views, and clicks pass through a delay filter before reaching
 * onFilterClick.
 */
package com.velnenor.venturus.companion.controlextension;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.venturus.companion.util.LogUtils;
import com.velnenor.venturus.companion.view.WatchImageView;
import com.velnenor.venturus.companion.view.WatchTextView;
import com.velnenor.venturus.companion.view.WatchViewManager;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable only so that this object can be posted to the handler to re-enable clicks
 * after the click delay.
 */
public abstract class ControlExtensionManaged extends ControlExtension implements WatchViewManager.OnViewChangeListener, OnFilterClickListener, View.OnClickListener, Runnable {
    /**
     * Intent extra key that the manager reads to decide whether a replaced control goes onto its
     * back stack.
     */
    public static final String EXTENSION_NO_HISTORY = "EXTENSION_NO_HISTORY";
    protected static final int INVALID_VALUE = -1;
    private static final String LOG_TAG = ControlExtensionManaged.class.getSimpleName();
    protected final ControlExtensionManager mControlManager;
    private final Intent mIntent;
    protected final Handler mHandler;
    private LayoutInflater mInflater;
    protected View mLayout;
    private ViewGroup mLayoutHolder;
    private String mPreviousControlName;
    private FrameLayout mRootLayout;
    private WatchImageView mBackground;

    /**
     * Minimum gap in milliseconds between accepted clicks; 0 leaves every click accepted.
     */
    private long mOnClickDelay = 0;
    private boolean mClickEnabled = true;
    protected WatchViewManager mWatchViewManager;
    private Timer mFrameTimer;

    /**
     * Subclasses need exactly this constructor signature, because the manager creates controls by
     * reflection with these four parameter types.
     */
    public ControlExtensionManaged(final Context context, final String hostAppPackageName, final ControlExtensionManager controlManager, final Intent intent) {
        super(context, hostAppPackageName);
        this.mIntent = intent;
        this.mControlManager = controlManager;
        this.mHandler = new Handler(Looper.getMainLooper());
        // Sets the flag on the kept intent, which the manager reads through getIntent when this
        // control is later replaced.
        this.mIntent.putExtra(EXTENSION_NO_HISTORY, true);
        this.mWatchViewManager = new WatchViewManager();
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stacks a background image view under a RelativeLayout that holds the inflated resource, both
     * sized to the display.
     */
    protected void setContentView(final int resid) {
        final int displayWidth = this.mControlManager.getDisplayWidth();
        final int displayHeight = this.mControlManager.getDisplayHeight();
        final int defaultResource = this.mControlManager.getBackgroundDefaultResource();
        this.mRootLayout = new FrameLayout(this.mContext);
        final ViewGroup.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(displayWidth,
                displayHeight);
        this.mRootLayout.setLayoutParams(localLayoutParams);

        // The tree is never attached to a window, so it is measured and laid out by hand; without
        // this, draw in sendLayout would render zero-sized views.
        this.mRootLayout.measure(View.MeasureSpec.EXACTLY | displayWidth,
                View.MeasureSpec.EXACTLY | displayHeight);
        this.mRootLayout.layout(0, 0, displayWidth, displayHeight);
        this.mBackground = new WatchImageView(this.mContext);

        this.mRootLayout.addView(this.mBackground);

        // The manager's default is -1, so no image is set unless a subclass returns a real
        // resource id.
        if (defaultResource > 0) {
            this.mBackground.setImageResource(defaultResource);
        }

        this.mBackground.measure(View.MeasureSpec.EXACTLY | displayWidth,
                View.MeasureSpec.EXACTLY | displayHeight);
        this.mBackground.layout(0, 0, displayWidth, displayHeight);

        this.mLayoutHolder = new RelativeLayout(this.mRootLayout.getContext());
        this.mLayoutHolder.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayHeight));

        // With a non-null root, inflate attaches the inflated views to that root and returns it,
        // so mLayout is the holder itself.
        this.mLayout = this.mInflater.inflate(resid, this.mLayoutHolder);

        this.mLayout.measure(View.MeasureSpec.EXACTLY | displayWidth,
                View.MeasureSpec.EXACTLY | displayHeight);
        this.mLayout.layout(0, 0, displayWidth, displayHeight);

        this.mRootLayout.addView(this.mLayoutHolder);

        // Colour 0 is fully transparent, which keeps the background image visible behind the
        // layout.
        this.mRootLayout.setBackgroundColor(0);
        this.mLayoutHolder.setBackgroundColor(0);
        this.mBackground.setBackgroundColor(0);
    }

    /**
     * Puts the child directly in the root, after the holder, so it draws above the inflated
     * layout.
     */
    protected void addView(final View child) {
        this.mRootLayout.addView(child);
    }

    protected void addView(final View child,
                           final ViewGroup.LayoutParams params) {
        this.mRootLayout.addView(child, params);
    }

    /**
     * Renders the current tree into a fresh bitmap and sends it; it only succeeds after
     * setContentView and when the manager gives options and a positive width and height, otherwise
     * it logs which condition failed.
     */
    protected void sendLayout() {
        Bitmap bitmap = null;
        boolean success = false;
        ByteArrayOutputStream stream = null;
        final BitmapFactory.Options options = this.mControlManager.getBitmapOptions();
        final int width = this.mControlManager.getDisplayWidth();
        final int height = this.mControlManager.getDisplayHeight();

        if (this.mRootLayout != null && options != null && width > 0
                && height > 0) {
            bitmap = Bitmap.createBitmap(width, height,
                    options.inPreferredConfig);

            if (bitmap != null) {
                stream = new ByteArrayOutputStream(256);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                success = true;
            }
        }

        if (success) {
            // The default density (160) matches the canvas to the view pixels, so the drawing is
            // not rescaled.
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            final Canvas canvas = new Canvas(bitmap);
            this.mRootLayout.draw(canvas);
            showBitmap(bitmap);
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append("bitmap" + ((bitmap != null) ? "!=" : "==")
                    + "null  ");
            builder.append("options" + ((options != null) ? "!=" : "==")
                    + "null  ");
            builder.append("width=" + width);
            builder.append("height=" + height);
            LogUtils.w(LOG_TAG, "Fail to send layout. " + builder.toString());
        }
    }

    /**
     * Returns false before setContentView has created the background view, or for a null bitmap.
     */
    public boolean setBackground(final Bitmap bg) {
        boolean result = false;
        if (this.mBackground != null && bg != null) {
            this.mBackground.setImageBitmap(bg);
            result = true;
        }
        return result;
    }

    public boolean setBackground(final int id) {
        boolean result = false;
        if (this.mBackground != null) {
            this.mBackground.setImageResource(id);
            result = true;
        }
        return result;
    }

    public boolean setBackground(final Drawable drawable) {
        boolean result = false;
        if (this.mBackground != null) {
            this.mBackground.setImageDrawable(drawable);
            result = true;
        }
        return result;
    }

    /**
     * Calls onTimerTask on the Timer's own thread, first at once and then every
     * getViewFinderUpdateRate milliseconds.
     */
    protected void startTimerTask() {
        this.mFrameTimer = new Timer();
        this.mFrameTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                onTimerTask();
            }
        }, 0, this.mControlManager.getViewFinderUpdateRate());
    }

    /**
     * Cancels, purges and drops the timer; calling it again with no timer does nothing.
     */
    protected void stopTimerTask() {
        if (this.mFrameTimer != null) {
            this.mFrameTimer.cancel();
            this.mFrameTimer.purge();
            this.mFrameTimer = null;
        }
    }

    /**
     * Stops a timer still running when this object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        stopTimerTask();
        super.finalize();
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        super.onTouch(event);
        this.mWatchViewManager.onTouchEvent(event);
    }

    /**
     * Hook for subclasses, run on the timer thread rather than the main thread.
     */
    protected void onTimerTask() {

    }

    /**
     * Looks inside the inflated layout and registers watch views with the view manager; watch
     * views found any other way get no touch events.
     */
    protected final View findViewById(final int id) {
        final View view = this.mLayout.findViewById(id);
        if (view != null) {
            if (view instanceof WatchImageView) {
                ((WatchImageView) view).setWatchViewManager(this.mWatchViewManager);
            } else if (view instanceof WatchTextView) {
                ((WatchTextView) view).setWatchViewManager(this.mWatchViewManager);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        run();
    }

    @Override
    public final synchronized void onClick(final View v) {
        if (this.mClickEnabled) {
            if (this.mOnClickDelay > 0) {
                this.mClickEnabled = false;
                this.mHandler.postDelayed(this, this.mOnClickDelay);
            }
            onFilterClick(v);
        }
    }

    @Override
    public final void run() {
        this.mClickEnabled = true;
    }

    protected final void setOnClickDelay(final long delay) {
        this.mOnClickDelay = delay;
    }

    /**
     * Return true to consume the back key, which stops the manager from popping its history stack
     * or ending the extension.
     */
    public boolean onBackPressed() {
        // By default, do not consume back key
        return false;
    }

    public String getPreviousControlName() {
        return this.mPreviousControlName;
    }

    public void setPreviousControlName(final String name) {
        this.mPreviousControlName = name;
    }

    public Intent getIntent() {
        return this.mIntent;
    }

    /**
     * Called by the manager's broadcast receiver while this control is current, after the
     * manager's own handleBroadcast.
     */
    public void handleBroadcast(final Intent intent) {
    }

    @Override
    public void onFilterClick(final View view) {
    }

    @Override
    public void onViewChange() {
    }

}
