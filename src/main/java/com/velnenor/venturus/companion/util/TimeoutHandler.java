package com.velnenor.venturus.companion.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A simple implementation for starting and canceling timeout actions.
 * 
 *
 */
public class TimeoutHandler {

    private final Handler mHandler;
    private final Runnable mAction;

    /**
     * Creates a new timeout handler that runs on the main app's thread.
     *  
     * @param action the action to be run after the determined time.
     */
    public TimeoutHandler(final Runnable action) {
        this(Looper.getMainLooper(), action);
    }

    /**
     * Creates a new timeout handler.
     *
     * @param looper Specify on which thread will the action run.
     * @param action the action to be run after the determined time.
     */
    public TimeoutHandler(final Looper looper, final Runnable action) {
        mHandler = new Handler(looper);
        mAction = action;
    }

    /**
     * Schedules a task. 
     * 
     * @param delay the delay time in milliseconds.
     */
    public final void start(final long delay) {
        // Each call posts another run. Calling start twice without cancel runs the action twice.
        mHandler.postDelayed(mAction, delay);
    }

    /**
     * Cancels the scheduled task.
     */
    public final void cancel() {
        // The null token removes every pending callback and message on this handler. Since the
        // handler is private to this instance, that means only what start posted.
        mHandler.removeCallbacksAndMessages(null);
    }

}
