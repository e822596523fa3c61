package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.content.Context;
import android.os.CountDownTimer;

/*
 * @startuml
 *     class SnackbarController {
 *         -mContext: Context
 *         -mViewHolder: RecorderViewHolder
 *         -mCountDown: CountDownTimer
 *         -RECORDING_DETAILS_INDEX : int using static final = 1
 *         -SNACKBAR_INDEX : int using static final = 2
 *         -MODE_QUALITY_BUTTONS_INDEX : int using static final = 0
 *         +SnackbarController(Context, RecorderViewHolder, CountDownTimer)
 *         +onDestroy() void
 *         +showSnackbar(String) void
 *         +showPinnedSnackbar(String) void
 *         +dismissSnackbar() void
 *         +cancelDetailsSnackbar() void
 *     }
 * @enduml
 *
 */
public class SnackbarController {

    /** Index to the details view inside Recorder view flipper */
    private static final int RECORDING_DETAILS_INDEX = 1;

    /** Index to the snackbar view inside Recorder view flipper */
    private static final int SNACKBAR_INDEX = 2;

    /** Index to the mode and quality buttons inside Recorder view flipper */
    private static final int MODE_QUALITY_BUTTONS_INDEX = 0;

    /**
     * Held as the application context so the controller never keeps the activity alive.
     */
    private Context mContext;
    private RecorderViewHolder mViewHolder;

    /** Timer allowing auto hiding of view after some time */
    private CountDownTimer mCountDown;

    /**
     * Constructor.
     * @param context Application context
     * @param viewHolder View holder
     * @param countDown Count down timer
     */
    public SnackbarController(Context context, RecorderViewHolder viewHolder,
            CountDownTimer countDown) {
        // getApplicationContext drops any activity reference passed in.
        mContext = context.getApplicationContext();
        mViewHolder = viewHolder;
        mCountDown = countDown;
    }

    /**
     * Run this method to cleanup Snackbar.
     * Snackbar is just a new layout used inside Recorder Flipper.
     * Controller is used to sync new layout with Recorder's layout.
     */
    public void onDestroy() {
        // Must run before the fields are nulled, since it reads the flipper and the timer. Any
        // call after onDestroy then fails on a null field.
        dismissSnackbar();
        mContext = null;
        mViewHolder = null;
        mCountDown = null;
    }

    /**
     * Show snackbar until timeout
     * @param nameOfTheRecording Name of recording
     */
    public void showSnackbar(String nameOfTheRecording) {
        // Show the snackbar first; the countdown started below later hides it again.
        mViewHolder.viewFlipper.setViewFlipperChild(mContext, SNACKBAR_INDEX);
        if (mViewHolder.finishedRecordingTitle != null) {
            mViewHolder.finishedRecordingTitle.setText(nameOfTheRecording);
        }
        // Auto-hide only applies to this variant; showPinnedSnackbar starts no timer.
        mCountDown.start();
        // Registers the flipper as the overlay's ignored view.
        if (mViewHolder.touchOverlay != null) {
            mViewHolder.touchOverlay.setIgnoredView(mViewHolder.viewFlipper);
        }
    }

    /**
     * Show snackbar until user input
     * @param nameOfTheRecording Name of recording
     */
    public void showPinnedSnackbar(String nameOfTheRecording) {
        mViewHolder.viewFlipper.setViewFlipperChild(mContext, SNACKBAR_INDEX);
        // Unlike showSnackbar, this title is set without a null check, so the layout must contain
        // it.
        mViewHolder.confirmRecordingTitle.setText(nameOfTheRecording);
        if (mViewHolder.touchOverlay != null) {
            mViewHolder.touchOverlay.setIgnoredView(mViewHolder.viewFlipper);
        }
    }

    /**
     * Dismiss snackbar layout without waiting for timeout
     */
    public void dismissSnackbar() {
        // Acts only while the snackbar is displayed. Otherwise neither the timer nor the displayed
        // child is touched, so calling this twice is harmless.
        if (mViewHolder.viewFlipper.getDisplayedChild() == SNACKBAR_INDEX) {
            mCountDown.cancel();
            mViewHolder.viewFlipper.setViewFlipperChild(mContext, MODE_QUALITY_BUTTONS_INDEX);
        }
    }

    /**
     * Dismisses recording detail bar programmatically (without a timeout event).
     */
    public void cancelDetailsSnackbar() {
        // Same guard for the details bar at index 1. A visible snackbar is left in place.
        if (mViewHolder.viewFlipper.getDisplayedChild() == RECORDING_DETAILS_INDEX) {
            mCountDown.cancel();
            mViewHolder.viewFlipper.setViewFlipperChild(mContext, MODE_QUALITY_BUTTONS_INDEX);
        }
    }
}
