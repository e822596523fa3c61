package com.velnenor.androidapp.audiorecorder.text;

import java.util.Locale;

/**
 * Formats time intervals the way the timers and durations of the app show them.
 */
public final class TimerFormatter {

    private static final long SECOND = 1000L;

    private static final long MINUTE = 60L;

    private static final long HOUR = 60L * MINUTE;

    private TimerFormatter() {
    }

    /**
     * Formats an interval as minutes and seconds, with hours in front from one hour on: 75000 ms
     * reads 1:15, 3725000 ms reads 1:02:05. Parts of a second are dropped.
     *
     * @param millis The interval in milliseconds.
     * @return The formatted interval.
     */
    public static String formatInterval(long millis) {
        long seconds = millis / SECOND;
        long hours = seconds / HOUR;
        long minutes = seconds % HOUR / MINUTE;
        seconds %= MINUTE;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
