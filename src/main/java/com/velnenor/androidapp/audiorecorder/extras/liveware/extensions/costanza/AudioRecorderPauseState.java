/*
 * Screen for a paused recording: it draws the elapsed time and a mono or stereo icon, and its two
 * touch buttons resume or stop the recorder through the app's recorder API and then hand over to
 * the blocked state through the listener. The timer passed in is started each time the state is
 * resumed, after the base class has redrawn the screen, and stopped when the state is left.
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
 * State showed when the recording has paused. It enables the user to either
 * continue the recording or stop.
 */
public class AudioRecorderPauseState extends AudioRecorderState {

    private static final int LAYOUT = R.layout.costanza_pause_state;

    /**
     * Guards the record button so the first release seen after the state is created is swallowed.
     * That button covers the same rectangle (60, 76, 70 by 70) as the pause button of the
     * recording state, so a release landing there does not resume straight away.
     */
    private boolean mFirstRelease = true;

    private boolean mFirstReleaseStop = true;

    /**
     * Shared timer that may be null; every use checks for null first.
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
     *            watcher to be paused or continued
     */
    public AudioRecorderPauseState(Context context,
            IStateListener listener,
            Updater timer) {
        // The base constructor has already run setupClickables before mTimer is assigned here,
        // which does no harm because the listeners only read fields once a touch arrives.
        super(context, listener);
        mTimer = timer;
    }

    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    protected void setupClickables() {
        // record button
        TouchButton btnrec = new TouchButton();
        btnrec.setPosition(60, 76, 70, 70);
        btnrec.setOnTouchListener(new TouchButton.OnTouchListener() {
            public void onTouch(ControlTouchEvent event) {
                // action 2 is the release; the first release after entering
                // this state is ignored
                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE
                        && !mFirstRelease) {
                    Log.get().d("onTouch recording state");
                    // Resumes the recorder first and then moves to the blocked state, which shows
                    // a zeroed time until the next state takes over.
                    AuReApp.getAudioRecorderAPI().resume();
                    mIStateListener
                            .onNextState(ControlAdapter.ControlState.BLOCKED);
                } else if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE
                        && mFirstRelease) {
                    // Only clears the flag, so the next release on this button resumes the
                    // recording.
                    mFirstRelease = false;
                }
            }
        });

        // stop button
        TouchButton btnstop = new TouchButton();
        btnstop.setPosition(120, 76, 60, 60);
        btnstop.setOnTouchListener(new TouchButton.OnTouchListener() {
            @Override
            public void onTouch(ControlTouchEvent event) {
                // The stop button has no first-release guard, so any release stops the recording
                // at once.
                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                    Log.get().d("onTouch stop state");
                    AuReApp.getAudioRecorderAPI().stop();
                    mIStateListener
                            .onNextState(ControlAdapter.ControlState.BLOCKED);
                } else if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE
                        && mFirstReleaseStop) {
                    mFirstReleaseStop = false;
                }
            }
        });

    }

    @Override
    protected void draw(RelativeLayout root, Canvas canvas) {

        // While no time has been set, the layout's own text stays in place.
        if (mRecordingTime != null) {
            TextView tv = (TextView) root.findViewById(R.id.timeSW2);
            tv.setText(mRecordingTime);
        }

        // An audio mode of 1 picks the mono icon and every other value shows stereo.
        short channels =
                AuReApp.getModel().getSettingsModel().getAudioMode();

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
        if (mTimer != null) {
            // Stops the shared timer when the state is left; resume starts it again.
            mTimer.stop();
        }
    }

    @Override
    protected void resume() {
        // The base resume redraws the screen first, and only then is the timer started.
        super.resume();
        if (mTimer != null) {
            mTimer.start();
        }
    }

}
