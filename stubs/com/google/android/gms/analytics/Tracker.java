// Stand-in for Google Analytics (Tracker), here because no registry serves it.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Tracker of one analytics property. Analytics is switched off in the app, so this stand-in
 * keeps no settings and sends no hit.
 */
public class Tracker {

    Tracker() {
    }

    /**
     * @param sampleRate Percentage of devices that report.
     */
    public void setSampleRate(double sampleRate) {
    }

    /**
     * @param enabled Whether activity starts are sent as screen views by themselves.
     */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    /**
     * @param screenName The screen the next hits belong to.
     */
    public void setScreenName(String screenName) {
    }

    /**
     * Sends a hit made by {@link HitBuilders}. Nothing is sent from this stand-in.
     *
     * @param params The hit's parameters.
     */
    public void send(Map<String, String> params) {
    }
}
