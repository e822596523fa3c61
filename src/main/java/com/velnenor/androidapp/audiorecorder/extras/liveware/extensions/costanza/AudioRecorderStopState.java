/*
 * Provides the control's idle screen: it picks the layout, adds one touch area that starts a
 * recording when released, and draws the channel-mode icon and a zeroed time. The Updater passed
 * in from outside is stopped in finish and started again in resume, so it follows this screen's
 * life. Times are formatted by reusing the formatter's own calendar to turn a count of seconds
 * into an HH:mm:ss string.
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
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * AudioRecorderStopState is shown when the application is not recording
 */
public class AudioRecorderStopState extends AudioRecorderState {

    private static final int LAYOUT = R.layout.costanza_stop_state;

    private final CommandQueue mQueue;

    private Updater mTimer = null;

    /**
     * Shares its calendar with mCalendar, so getTimeString builds and formats the date on one
     * calendar object.
     */
    private final DateFormat mRecordingTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private final Calendar mCalendar = mRecordingTimeFormatter.getCalendar();

    public AudioRecorderStopState(Context context, IStateListener listener, Updater timer) {
        super(context, listener);

        mQueue = new CommandQueue(context, false, null);
        mTimer = timer;
    }

    @Override
    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    protected void setupClickables() {
        // Setup recording button
        TouchButton recButton = new TouchButton();
        recButton.setPosition(60, 76, 70, 70);
        recButton.setOnTouchListener(new TouchButton.OnTouchListener() {
            @Override
            public void onTouch(ControlTouchEvent event) {
                // Starting recording on touch release
                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                    Log.get().d("onTouch recording state");
                    // The StartRecord command is handed to the permission helper and is not run
                    // directly from the touch handler.
                    AuReApp.getPermissionHelper().checkPermissionAndExecute(mContext,
                            new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.COSTANZA));
                }
            }
        });
    }

    @Override
    protected void draw(RelativeLayout layout, Canvas canvas) {
        short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
        ImageView imageView = (ImageView) layout.findViewById(R.id.qualitySW2);
        // Only a value of exactly 1 shows the mono icon; any other value, including 0 or 2, shows
        // the stereo icon.
        if (channels == 1) {
            imageView.setImageResource(R.drawable.costanza_icon_mono);
        } else {
            imageView.setImageResource(R.drawable.costanza_icon_stereo);
        }

        TextView textView = (TextView) layout.findViewById(R.id.timeSW2);
        // The idle screen always shows zero seconds, which after the calendar is cleared formats
        // as 00:00:00.
        textView.setText(getTimeString(0));
    }

    private String getTimeString(int second) {
        // Clearing first drops every other field, so only the seconds set next count; a lenient
        // calendar rolls them over, e.g. 3725 becomes 01:02:05, and 86400 or more wraps back
        // through 00 since only hours, minutes and seconds are printed.
        mCalendar.clear();
        mCalendar.set(Calendar.SECOND, second);
        return mRecordingTimeFormatter.format(mCalendar.getTime());
    }

    @Override
    protected void finish() {
        super.finish();

        // The timer may be null because the constructor accepts whatever it is given.
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    @Override
    protected void resume() {
        super.resume();

        if (mTimer != null) {
            mTimer.start();
        }
    }
}
