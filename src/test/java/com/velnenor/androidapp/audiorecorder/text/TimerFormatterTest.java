/*
 * Checks that formatInterval turns milliseconds into m:ss below one hour and h:mm:ss from one hour
 * on, truncating parts of a second.
 */
package com.velnenor.androidapp.audiorecorder.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerFormatterTest {

    @Test
    public void showsMinutesAndSecondsAndHoursFromOneHourOn() {
        assertEquals("0:00", TimerFormatter.formatInterval(0L));
        // Parts of a second are dropped, not rounded up.
        assertEquals("0:00", TimerFormatter.formatInterval(999L));
        assertEquals("1:15", TimerFormatter.formatInterval(75000L));
        // 3599999 ms is 59 min 59.999 s, which truncates to 59:59 instead of rolling over to an
        // hour.
        assertEquals("59:59", TimerFormatter.formatInterval(3599999L));
        assertEquals("1:00:00", TimerFormatter.formatInterval(3600000L));
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", TimerFormatter.formatInterval(3725000L));
    }
}
