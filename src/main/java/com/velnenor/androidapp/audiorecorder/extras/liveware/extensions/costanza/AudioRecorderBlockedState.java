package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Blocked state shown as a wait state after a button was pressed in the
 * recording or paused state. It shows disabled icons and a zero time and has
 * no buttons.
 */
public class AudioRecorderBlockedState extends AudioRecorderState {

    private static final int LAYOUT = R.layout.costanza_blocked_state;

    /**
     * Formats elapsed time as hours:minutes:seconds in the default locale. The field count only
     * has to cover a single day.
     */
    private final DateFormat mRecordingTimeFormatter =
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * This is the formatter's own calendar. Fields set here are used directly by format(), in the
     * same time zone.
     */
    private final Calendar mCalendar = mRecordingTimeFormatter
            .getCalendar();

    private final Updater mTimer;

    /**
     * Creates an instance of this class
     *
     * @param context
     *            instance of context to be used
     * @param listener
     *            event listener for state changes
     * @param timer
     *            timer of the recording
     */
    public AudioRecorderBlockedState(Context context,
            IStateListener listener,
            Updater timer) {
        super(context, listener);
        mTimer = timer;
    }

    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    protected void setupClickables() {
        // -- no buttons to be pressed in this state
    }

    @Override
    protected void draw(RelativeLayout root, Canvas canvas) {
        // update the info display
        short channels =
                AuReApp.getModel().getSettingsModel().getAudioMode();

        ImageView icon = (ImageView) root.findViewById(R.id.qualitySW2);
        // channels
        if (channels == 1) {
            icon.setImageResource(R.drawable.costanza_icon_mono_disabled);
        } else {
            icon.setImageResource(R.drawable.costanza_icon_stereo_disabled);
        }

        TextView rectime = (TextView) root.findViewById(R.id.timeSW2);
        // zero time
        rectime.setText(getTimeString(0));

    }

    /**
     * @param millis
     *            is the seconds to write to timer
     * @return formatted time string
     */
    private String getTimeString(int millis) {
        // Clearing first resets every field to the epoch, so only the seconds set next count. The
        // hour then formats as 00 in the calendar's own zone.
        mCalendar.clear();
        // The value is taken as seconds, and the lenient calendar carries the overflow. For
        // example, 3725 gives "01:02:05". HH is the hour of day, so 90000 gives "01:00:00".
        mCalendar.set(Calendar.SECOND, millis);
        return mRecordingTimeFormatter.format(mCalendar.getTime());
    }
}
