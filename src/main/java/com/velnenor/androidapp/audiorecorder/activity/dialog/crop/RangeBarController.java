package com.velnenor.androidapp.audiorecorder.activity.dialog.crop;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.edmodo.rangebar.RangeBar;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

/**
 * RangeBarController listens on behaviour of left and right range bar thumb.
 * The two thumbs determines the selected crop range. Index changes are reported
 * to an {@link OnIndexChangedListener}.
 */
public class RangeBarController implements RangeBar.OnRangeBarChangeListener {

    /**
     * The index for the left range bar thumb.
     */
    private static final int INITIAL_LEFT_RANGE_BAR_INDEX = 0;

    /**
     * The index for the right range bar thumb on a recording that is shorter than the max
     * number of ticks for a range bar.
     */
    private static final int INITIAL_RIGHT_RANGE_BAR_INDEX = 60;

    /**
     * The maximum tick count of a range bar.
     */
    private static final int MAX_RANGE_BAR_TICK_COUNT = 61;

    /** The minimum tick count of a range bar. */
    private static final int MIN_TICK_COUNT = 2;

    /** The crop start time. */
    private int mStart;

    /** The crop end time. */
    private int mEnd;

    private OnIndexChangedListener mListener;

    private final Entry mEntry;

    private CropController.ViewHolder mHolder;

    private Context mContext;


    /**
     * RangeBarController constructor sets up a {@link RangeBar} by a
     * {@link RangeBar.OnRangeBarChangeListener} to detect user interaction
     * and defines crop start and end time.
     *
     * @param context the hosting context
     * @param holder the holder for the customized layout
     */
    public RangeBarController(Context context, CropController.ViewHolder holder, Entry entry,
            OnIndexChangedListener listener) {
        mContext = context;
        mHolder = holder;
        mEntry = entry;
        mListener = listener;

        setupRangeBar(mHolder.rangeBar);
    }

    /**
     * Set up the range bar and it's attributes.
     *
     * @param rangeBar The RangeBar to be set up.
     */
    private void setupRangeBar(RangeBar rangeBar) {
        rangeBar.setOnRangeBarChangeListener(this);
        // One tick per second plus one, clamped to 2..61. For example, 30 s gives 31 ticks, 120 s
        // gives 61, and 0 s gives 2.
        rangeBar.setTickCount(getTickCount());
        // Both thumbs start at the ends, selecting the whole recording.
        rangeBar.setThumbIndices(INITIAL_LEFT_RANGE_BAR_INDEX, getTickCount() - 1);
        // Hide tick marks.
        rangeBar.setTickHeight(0);
        rangeBar.setThumbRadius(-1);
        rangeBar.setConnectingLineWeight(5);
        Resources resources = mContext.getResources();
        // 4 dp converted to pixels for the current display density.
        final float barWeight =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F,
                        resources.getDisplayMetrics());
        rangeBar.setBarWeight(barWeight);
        rangeBar.setBarColor(resources.getColor(R.color.crop_range_bar_default_color));
        rangeBar.setConnectingLineColor(resources.getColor(R.color.crop_range_bar_selected_color));
    }

    private int getTickCount() {
        int tickCount = MIN_TICK_COUNT;
        // Without an entry, the bar still gets the minimum of 2 ticks.
        if (mEntry != null) {
            tickCount = mEntry.getDurationInSeconds() + 1;
            if (tickCount > MAX_RANGE_BAR_TICK_COUNT) {
                tickCount = MAX_RANGE_BAR_TICK_COUNT;
            } else if (tickCount < MIN_TICK_COUNT) {
                tickCount = MIN_TICK_COUNT;
            }
        }
        return tickCount;
    }

    /**
     * Updates current duration time and duration remaining time on the crop control buttons.
     *
     * @param startTime the start time
     * @param endTime the end time
     */
    private void updateCropControls(int startTime, int endTime) {
        String currentTime = getTimeString(startTime);
        // The label shows the start and the absolute end position. A 120 s entry with 10 s trimmed
        // shows 110 s as the end.
        String durationTime = getTimeString(mEntry.getDurationInSeconds() - endTime);
        mHolder.currentDurationTimeText.
                setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME, currentTime,
                        durationTime));
    }

    /**
     * Public variant used by clearTime(). It builds the same text from the stored mStart and mEnd.
     */
    public void updateCropControls() {
        String currentTime = getTimeString(mStart);
        String durationTime = getTimeString(mEntry.getDurationInSeconds() - mEnd);
        mHolder.currentDurationTimeText.
                setText(mContext.getString(R.string.AURE_TEXT_CURRENT_DURATION_TIME, currentTime,
                        durationTime));
    }

    private String getTimeString(int time) {
        // Seconds to milliseconds. The long multiplication avoids int overflow.
        return TimerFormatter.formatInterval(time * 1000L);
    }

    public int getStartTime() {
        return mStart;
    }

    public int getEndTime() {
        return mEnd;
    }

    /**
     * Event on thumb interaction.
     * Maps the touch index to real crop time and sets crop start and
     * end time. Update crop time information to user and report this to
     * the listener.
     *
     * @param leftThumbIndex the thumb index indicating which tick the left hand thumb is on
     * @param rightThumbIndex the thumb index indicating which tick the right hand thumb is on
     */
    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        int end = 0;
        int start;
        int totalEntryDuration;

        totalEntryDuration = mEntry.getDurationInSeconds();
        int totalTicks = getTickCount();
        // Seconds per tick. Past 60 s the ticks spread out: 120 s over 60 intervals gives 2.0, and
        // 90 s gives 1.5.
        float interval = totalEntryDuration / (float)(totalTicks - 1);
        if (leftThumbIndex == 0) {
            start = 0;
        } else {
            // Rounded up to whole seconds. Index 3 at 1.5 s per tick gives ceil(4.5) = 5.
            start = (int)Math.ceil(leftThumbIndex * interval);
        }

        // end counts seconds trimmed from the end and stays 0 at index 60. For a 120 s entry,
        // right index 55 gives 120 - 110 = 10.
        if (rightThumbIndex != 60) {
            end = totalEntryDuration - (int)Math.ceil(rightThumbIndex * interval);
        }

        // Any real change of the range stops the preview, so playback never runs over an outdated
        // range.
        if (mStart != start || mEnd != end) {
            AuReApp.getMediaPlayerAPI().stop();
        }

        mStart = start;
        mEnd = end;
        updateCropControls(mStart, mEnd);
        // Reported on every callback, even when the times did not change.
        mListener.onIndexChanged(leftThumbIndex, rightThumbIndex);
    }

    /**
     * After this, mListener and mHolder are null, so no further range bar events may arrive.
     */
    public void onDestroy() {
        mContext = null;
        mHolder = null;
        mListener = null;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int leftIndex, int rightIndex);
    }
}
