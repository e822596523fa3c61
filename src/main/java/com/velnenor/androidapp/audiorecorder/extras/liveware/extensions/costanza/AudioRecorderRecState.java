/*
 * Screen shown while recording: it draws the running time and a mono or stereo icon, and its pause
 * and stop buttons call the recorder API and then switch to the blocked state through the
 * listener. The timer given in may be null; it is started after each redraw on resume and stopped
 * when the state is left.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.common.Log;

/**
 * State showed when recording. It enables the user to pause or stop the
 * recording.
 */
public class AudioRecorderRecState extends AudioRecorderState {

    private static final int LAYOUT = R.layout.costanza_rec_state;

    /**
     * Shared timer that may be null; it is checked before each use.
     */
    private Updater mTimer = null;

    /**
     * Creates an instance of this class
     *
     * @param context
     *            instance of the current context
     * @param listener
     *            event listener for state changes
     * @param timer
     *            watcher to be stopped or started
     */
    public AudioRecorderRecState(Context context,
            IStateListener listener,
            Updater timer) {
        // setupClickables has already run inside this super call, before mTimer is assigned, and
        // the listeners read nothing until they are touched.
        super(context, listener);
        mTimer = timer;
    }

    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    protected void setupClickables() {
        // pause button
         TouchButton btnpause = new TouchButton();
         // Same rectangle as the record button of the pause state, which ignores its first
         // release; a release here pauses at once, with no such guard.
         btnpause.setPosition(60, 76, 70, 70);
         btnpause.setOnTouchListener(new TouchButton.OnTouchListener() {
             @Override
             public void onTouch(ControlTouchEvent event) {
                 // action 2 is the release
                 if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                     Log.get().d("onTouch pause state");
                     // Pauses the recorder first and then moves to BLOCKED; which state comes
                     // after that is up to the listener.
                     AuReApp.getAudioRecorderAPI().pause();
                     mIStateListener.
                             onNextState(ControlAdapter.ControlState.BLOCKED);
                 }
             }
         });
        // stop button
        TouchButton btnstop = new TouchButton();
        // The pause state uses the same rectangle for stop, and in both states any release stops
        // the recorder.
        btnstop.setPosition(120, 76, 60, 60);
        btnstop.setOnTouchListener(new TouchButton.OnTouchListener() {
            @Override
            public void onTouch(ControlTouchEvent event) {
                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                    Log.get().d("onTouch stop state");
                    AuReApp.getAudioRecorderAPI().stop();
                    mIStateListener.
                            onNextState(ControlAdapter.ControlState.BLOCKED);
                }
            }
        });
    }

    @Override
    protected void draw(RelativeLayout root, Canvas canvas) {
        // text
        if (mRecordingTime != null) {
            // Skipped while no time has been set, so the layout's default text shows.
            TextView tv = (TextView) root.findViewById(R.id.timeSW2);
            tv.setText(mRecordingTime);
        }
        // An audio mode of 1 shows the mono icon, and any other value shows stereo.
        short channels = AuReApp.getModel().
                getSettingsModel().getAudioMode();

        ImageView icon = (ImageView) root.findViewById(R.id.qualitySW2);
        // channels
        if (channels == 1) {
            icon.setImageResource(R.drawable.costanza_icon_mono);
        } else {
            icon.setImageResource(R.drawable.costanza_icon_stereo);
        }

    }

    @Override
    protected void finish() {
        super.finish();
        // Stops the shared timer when recording is left.
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    @Override
    protected void resume() {
        // The base resume redraws the screen first, and the timer starts afterwards.
        super.resume();
        if (mTimer != null) {
            mTimer.start();
        }

    }

}
