package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.common.Log;

import java.io.ByteArrayOutputStream;

/**
 * Describes a generic grid layout for all different states. Subclasses
 * implement their own paint method requiring different input if needed from the
 * client side. However the input should be minimal.
 */
public abstract class AudioRecorderState {

    /**
     * Internal context
     */
    protected Context mContext;

    /**
     * Null until setRecordingTime() is called. Subclasses skip the time text while it is null.
     */
    protected String mRecordingTime;

    /**
     * Internal listener to notify state changes to controler state changes
     */
    protected IStateListener mIStateListener;

    /**
     * Specifies the config to be used by Android when creating Bitmaps
     * consider using RGB565 instead of ARGB8888 if we don't need alpha
     * information. This can halve the memory cost per pixel.
     */
    private static final Bitmap.Config BITMAP_CONFIG =
            Bitmap.Config.RGB_565;

    /**
     * The view, its measuring and the bitmap all use 220 x 176 pixels. With RGB_565 at 2 bytes per
     * pixel, one frame is 77,440 bytes. ARGB_8888 would be 154,880.
     */
    protected static final int DISPLAY_WIDTH = 220;

    protected static final int DISPLAY_HEIGHT = 176;

    /**
     * Creates a state used within the audio recorder control instance
     *
     * @param context
     *            instance of the current context
     * @param listener
     *            event listener for state changes
     */
    public AudioRecorderState(Context context,
            IStateListener listener) {
        // -- ensure that we have a valid instance, otherwise throw
        if (context == null) {
            // Both checks run before any field is set, so a failed check leaves no half-built
            // state.
            throw new IllegalArgumentException("Context == null");
        }
        // -- ensure that we have a valid instance, otherwise throw
        if (listener == null) {
            throw new IllegalArgumentException("IStateListener == null");
        }

        // -- the only way to go back is to use the recording listener, store
        // it
        mIStateListener = listener;
        // The constructor calls init() last. setupClickables() therefore runs before the subclass
        // constructor assigns its fields, including field initializers. Implementations should
        // only register callbacks that read fields when touched.
        mContext = context;
        // -- initialize the current state
        init();
    }

    /**
     * Initialize by resetting buttons if a previous state has been loaded and
     * then set the buttons bounds for the current state
     */
    private void init() {
        // child initializes buttons;
        Log.get().d("Initiating new state");
        // Constructing any state resets TouchButton before this state adds its buttons, even if
        // the state is not shown yet.
        TouchButton.reset();
        setupClickables();
    }

    /**
     * Resource id for the screen of this state
     *
     * @return resource id for layout
     */
    protected abstract int getLayout();

    /**
     * This method is used to set up the touch boundaries of UI clickables for
     * current state. Use {@link TouchButton} as base for these elements.
     */
    protected abstract void setupClickables();

    /**
     * Specifies time to be draw in current state
     *
     * @param recordingTime
     *            to be set
     */
    public void setRecordingTime(String recordingTime) {
        mRecordingTime = recordingTime;
    }

    /**
     * This method sends a message with the current state view to display
     * manager
     */
    protected synchronized void updateLayout() {
        if (mIStateListener != null) {
            Log.get().d("updating layout");
            // create views
            RelativeLayout smartwatchView = new RelativeLayout(mContext);
            smartwatchView.setLayoutParams(new RelativeLayout.LayoutParams(
                    DISPLAY_WIDTH, DISPLAY_HEIGHT));

            // Create a bitmap in the correct configuration
            Bitmap layoutBitmap =
                    Bitmap.createBitmap(DISPLAY_WIDTH, DISPLAY_HEIGHT,
                            BITMAP_CONFIG);
            ByteArrayOutputStream bOutStream =
                    new ByteArrayOutputStream(256);
            layoutBitmap.compress(Bitmap.CompressFormat.PNG, 50,
                    bOutStream);
            // 160 is Android's baseline density, so one dp maps to one pixel in this bitmap.
            layoutBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            Canvas layoutBitmapCanvas = new Canvas(layoutBitmap);

            // The background is drawn first and the state layout on top. Both are inflated into
            // the same parent view.
            drawBackgroundOnCanvas(smartwatchView, layoutBitmapCanvas);
            drawLayoutOnCanvas(smartwatchView, layoutBitmapCanvas);
            // The listener receives a freshly created bitmap each time.
            mIStateListener.onUpdateLayoutRequest(layoutBitmap);
        }
    }

    /**
     * This method draws the background
     *
     * @param smartwatchView
     *            background grid layout
     * @param layoutBitmapCanvas
     *            canvas to be drawn upon
     */
    private void drawBackgroundOnCanvas(RelativeLayout smartwatchView,
                                        Canvas layoutBitmapCanvas) {
        // Background screen
        RelativeLayout wrapperView =
                (RelativeLayout) RelativeLayout.inflate(
                        mContext,
                        R.layout.smartwatch_frame_background,
                        smartwatchView);

        // Measure and layout view
        wrapperView.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
        wrapperView.layout(0, 0, wrapperView.getMeasuredWidth(),
                wrapperView.getMeasuredHeight());
        wrapperView.setBackgroundColor(0xFF000000);

        // - Draw the entire view hierarchy
        wrapperView.draw(layoutBitmapCanvas);
    }

    /**
     * Draws the current state view
     *
     * @param grid
     *            state layout
     * @param layoutBitmapCanvas
     *            canvas to be drawn upon
     */
    private void drawLayoutOnCanvas(RelativeLayout grid,
                                    Canvas layoutBitmapCanvas) {

        // The layout id is read on every frame, so a state such as playback can switch screens
        // between updates.
        int layout = getLayout();
        Log.get().d("state id = " + layout);
        try {
            RelativeLayout rec =
                    (RelativeLayout) RelativeLayout.inflate(mContext,
                            layout, grid);
            // Measure and layout view
            rec.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
            // The subclass draw() runs before rec.draw(), so text and icons it sets appear in this
            // frame.
            rec.layout(0, 0, rec.getMeasuredWidth(),
                    rec.getMeasuredHeight());
            // -- now we can set in our state stuff, if anything
            draw(rec, layoutBitmapCanvas);

            // - Draw the entire view hierarchy
            rec.draw(layoutBitmapCanvas);

        } catch (Exception e) {
            Log.get().d("Failed to draw state layout " + layout + ": " + e);
        }
    }

    /**
     * Implementor should set up all the drawable items for this UI state
     *
     * @param layout
     *            to be updated
     * @param canvas
     *            to be drawn upon
     */
    protected abstract void draw(RelativeLayout layout, Canvas canvas);

    /**
     * Called when the state is left
     */
    protected void finish() {

    }

    /**
     * Called when state is resumed
     */
    protected void resume() {
        // The base resume only redraws. Subclasses that call super.resume() first draw before
        // starting their timer.
        updateLayout();
    }

    /**
     * Called when the back button is pressed
     *
     * @return true if action was performed otherwise false
     */
    protected boolean onBackPressed() {
        // By default back is not handled. Only the error and playback states override this.
        return false;
    }

    /**
     * Called to update the time
     */
    public void updateTime() {

    }
}
