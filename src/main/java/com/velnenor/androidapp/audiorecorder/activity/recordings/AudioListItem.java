/*
 * Binds one recording entry into a list row: the name, the storage icon, a duration and date
 * summary, and the format icon. Clicks on the options, cancel and retry buttons are forwarded to
 * the listener together with the entry bound at that moment. The item also registers the row with
 * the RequestProgressUpdater under its current entry. When the item is rebound to a different
 * entry, the old registration is removed first.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.Context;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recordings.state.ItemStateFactory;
import com.velnenor.androidapp.audiorecorder.activity.recordings.state.ListItemState;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AudioListItem implements ItemAdapter<TimelineEntry> {

    /**
     * The builder and calendar are reused on every bind instead of being allocated each time.
     */
    private final StringBuilder mDescriptionBuilder;
    private final Calendar mCalendar = new GregorianCalendar();
    private final DateFormat mDateFormat;
    private final OnRecordingOptionClickedListener mListener;
    private ListItemViewHolder mViewHolder;
    /**
     * The entry currently shown. It is null until the first accepted update, and while it is null
     * clicks are ignored.
     */
    private TimelineEntry mEntry;
    private RequestProgressUpdater mProgressTick;

    public interface OnRecordingOptionClickedListener {
        void onOptionsClicked(TimelineEntry entry);

        void onCancelClicked(TimelineEntry entry);

        void onRetryClicked(TimelineEntry entry);
    }

    public AudioListItem(final ListItemViewHolder viewHolder, final DateFormat dateFormat, final OnRecordingOptionClickedListener listener, RequestProgressUpdater updater) {
        mViewHolder = viewHolder;
        mDescriptionBuilder = new StringBuilder();
        mDateFormat = dateFormat;
        mListener = listener;
        mProgressTick = updater;
        // The listeners are attached once. Each reads mEntry at click time, so a click always
        // targets the latest bound entry.
        mViewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mListener != null && mEntry != null) {
                    mListener.onOptionsClicked(mEntry);
                }
            }
        });
        mViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mEntry != null) {
                    mListener.onCancelClicked(mEntry);
                }
            }
        });
        mViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mEntry != null) {
                    mListener.onRetryClicked(mEntry);
                }
            }
        });
    }

    @Override
    public void update(final Context context, final TimelineEntry file) {
        // A null entry, or one without a format, is ignored. The row then keeps its previous
        // content and its previous progress registration.
        if (file != null && file.getFormat() != null) {
            // An entry that equals the current one is not unregistered; it is only registered
            // again.
            if (mEntry != null && !mEntry.equals(file)) {
                mProgressTick.unregisterEntry(mEntry);
            }
            mProgressTick.registerEntry(file, mViewHolder);
            mEntry = file;
            updateFileName(file);
            updateStorageIcon(file);
            updateFileInfo(file);
            updateTypeIcon(file);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Runs the plain bind, then picks a ListItemState from the selection flag and entry and lets
     * that state adjust the row's views. updateUI runs even when the plain bind ignored the entry.
     */
    public void update(final Context context, final TimelineEntry audioRecord, boolean isMultipleSelection) {
        update(context, audioRecord);
        ListItemState state = ItemStateFactory.create(isMultipleSelection, audioRecord);
        if (audioRecord != null && audioRecord.getFormat() != null) {
            // The condition matches the one in update, so the entry that update has just
            // registered is registered again.
            mProgressTick.registerEntry(audioRecord, mViewHolder);
        }
        state.updateUI(mViewHolder);

    }

    private void updateFileName(final TimelineEntry entry) {
        mViewHolder.filename.setText(entry.getSimpleName());
    }

    private void updateFileInfo(final TimelineEntry entry) {
        // Seconds are scaled by 1000 for the formatter, e.g. 90 becomes 90000.
        String durationTime = TimerFormatter.formatInterval(entry.getDurationInSeconds() * 1000);
        // The shared calendar is cleared and then set to the entry's timestamp, so no earlier bind
        // leaks into the date.
        mCalendar.clear();
        mCalendar.setTimeInMillis(entry.getTimestamp());
        // Empties the reused builder before the formatted date is appended.
        mDescriptionBuilder.setLength(0);
        mDescriptionBuilder.append(mDateFormat.format(mCalendar.getTime()));
        String creationTime = mDescriptionBuilder.toString();

        // The localized summary template receives the duration and the creation date as its two
        // format arguments.
        String summary = AuReApp.getResourceManager().getString(
                R.string.AURE_SUMMARY_RECORDER_PROPERTIES, durationTime, creationTime);
        mViewHolder.info.setText(summary);
    }

    private void updateTypeIcon(final TimelineEntry entry) {
        AudioFormatResource resource = AudioFormatResource.fromAudioFormat(entry.getFormat());
        int resourceId = resource.getListIconResourceId();
        mViewHolder.typeIcon.setImageResource(resourceId);
    }

    private void updateStorageIcon(final TimelineEntry entry) {
        ProviderTypeResource resource = ProviderTypeResource.fromProviderType(entry.getProviderType());
        mViewHolder.storageIcon.setImageResource(resource.getSmallDrawable());
    }
}
