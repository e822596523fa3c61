// Stand-in for Google Analytics (GoogleAnalytics), here because no registry serves it.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of analytics: makes trackers. This stand-in sends nothing anywhere.
 */
public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    /**
     * @param context Any context.
     * @return An analytics instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * @param trackingId The property the tracker reports to.
     * @return A new tracker.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
