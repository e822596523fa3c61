/*
 * Animates the progress bars of recording rows while their request runs, using a periodic Updater
 * whose UI-thread tick reads each registered entry's request progress from the provider manager.
 * registerEntry and unregisterEntry keep a map from entry to view holder, and every refresh walks
 * that map. start, stop and onDestroy control the Updater; once the activity is finishing or
 * onDestroy has run, the next refresh stops ticking instead of drawing.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Periodically updates the request progress views of registered list items.
 */
public class RequestProgressUpdater implements Updater.OnTickListener {

    /**
     * A pivot at the left edge makes scaling grow the bar from left to right.
     */
    private static final int PIVOT_X = 0;

    /**
     * Period handed to the Updater between ticks.
     */
    private static final int DELAY = 1000;

    /**
     * A scale of zero collapses the bar, used whenever a row has no running request.
     */
    private static final int IDLE_SCALE_X = 0;

    /**
     * Duration in milliseconds of each scale animation.
     */
    private static final int ANIMATION_TIME = 30;

    private Updater mUpdater = new Updater(this, DELAY);

    private Activity mContext;

    /**
     * Keyed by entry, so lookups rely on TimelineEntry's equals and hashCode; at most one holder
     * is kept per entry.
     */
    private Map<TimelineEntry, ListItemViewHolder> mMap;

    /**
     * Constructor
     *
     * @param context The context in which this list item resides
     */
    public RequestProgressUpdater(final Activity context) {
        mContext = context;
        mMap = new HashMap<TimelineEntry, ListItemViewHolder>();
    }

    @Override
    public void onTick() {
        // Nothing to do off the UI thread.
    }

    @Override
    public void onUiTick() {
        updateProgress();
    }

    /**
     * Starts the Updater mechanism
     */
    public void start() {
        // Refreshes at once so rows show current progress without waiting for the first tick.
        updateProgress();

        if (mUpdater != null) {
            mUpdater.
                    start();
        }
    }

    /**
     * Stops the Updater mechanism.
     */
    public void stop() {
        if (mUpdater != null) {
            mUpdater.
                    stop();
        }
    }

    /**
     * Handles a destroy event.
     */
    public void onDestroy() {
        if (mUpdater != null) {
            mUpdater.
                    stop();
            mUpdater = null;
        }

        // The map becomes null, so registerEntry and unregisterEntry must not be called after
        // this.
        mMap.clear();
        mMap = null;
        mContext = null;
    }

    /**
     * Registers an entry to have its progress view updated.
     *
     * @param entry The entry to be updated.
     * @param holder The viewholder containing the progress view to be updated.
     */
    public void registerEntry(TimelineEntry entry, ListItemViewHolder holder) {
        // Removing before putting stores the new entry object as the key, since put alone would
        // keep the old key; a newly seen entry is drawn at once without animation, while one
        // already registered waits for the next tick.
        boolean hasMap = mMap.
                containsKey(entry);
        mMap.
                remove(entry);
        mMap.
                put(entry, holder);

        if (!hasMap) {
            updateViewHolder(entry, holder, false);
        }
    }

    /**
     * Unregisters an entry so that its progress view will no longer be updated.
     *
     * @param entry The entry to be unregistered
     */
    public void unregisterEntry(TimelineEntry entry) {
        ListItemViewHolder holder = mMap.
                get(entry);

        // The bar is collapsed before the holder is forgotten, because its view may be reused for
        // another row.
        if (holder != null) {
            holder.
                    progressView.
                    setScaleX(IDLE_SCALE_X);
        }

        mMap.
                remove(entry);
    }

    private void updateProgress() {
        if (mContext != null && !mContext.isFinishing() && mMap != null) {
            Iterator<Map.Entry<TimelineEntry, ListItemViewHolder>> iterator =
                    mMap.
                            entrySet().
                            iterator();

            while (iterator.hasNext()) {
                Map.Entry<TimelineEntry, ListItemViewHolder> entryMap = iterator.next();
                TimelineEntry entry = entryMap.
                        getKey();
                ListItemViewHolder holder = entryMap.
                        getValue();

                updateViewHolder(entry, holder, true);
            }
        } else {
            // Ticking ends itself once the activity is finishing or the updater has been
            // destroyed.
            stop();
        }
    }

    private void updateViewHolder(
            final TimelineEntry entry,
            final ListItemViewHolder holder, boolean animating) {
        // A null or IDLE status collapses the bar without asking for progress.
        if (!isValidState(entry)) {
            holder.
                    progressView.
                    setScaleX(IDLE_SCALE_X);
        } else {
            int progress = AuReApp.getProviderManager().
                    getRequestProgress(entry.getRequestId());
            // Values above 100 collapse the bar; for example 40 shows the formatted 40 and scales
            // the bar to 0.4.
            if (progress <= 100) {
                String progressString =
                        AuReApp.getResourceManager().
                                getString(
                                        R.string.AURE_SUMMARY_RECORDER_PROGRESS,
                                        String.
                                                valueOf(progress));
                holder.
                        info.
                        setText(progressString);
                holder.
                        progressView.
                        setPivotX(PIVOT_X);
                if (animating) {
                    // Animates from the bar's current scale to the new one, for example from 0.25
                    // to 0.4.
                    ObjectAnimator
                            progressAnim = ObjectAnimator.
                            ofFloat(holder.progressView, View.SCALE_X,
                                    holder.progressView.getScaleX(), progress / 100f);
                    progressAnim.
                            setDuration(ANIMATION_TIME);
                    progressAnim.
                            start();
                } else {
                    holder.
                            progressView.
                            setScaleX(progress / 100f);
                }
            } else {
                holder.
                        progressView.
                        setScaleX(IDLE_SCALE_X);
            }
        }
    }

    /**
     * The inverse of the idle test in the adapter's isEnabled: only a present, non-IDLE status
     * counts as running.
     */
    private boolean isValidState(final TimelineEntry entry) {
        OperationStatus status = entry.getOperationStatus();
        return status != null && status != OperationStatus.IDLE;
    }
}
