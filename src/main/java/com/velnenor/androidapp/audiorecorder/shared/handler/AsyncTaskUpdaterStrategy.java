/*
 * Runs a repeating tick on a pooled AsyncTask thread. Each loop sleeps mDelay milliseconds, calls
 * onTick on that background thread, then publishes progress so that onUiTick runs on the main
 * thread. start and stop only flip mTickEnabled, and the loop sees the change at its next check.
 */
package com.velnenor.androidapp.audiorecorder.shared.handler;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncTaskUpdaterStrategy implements UpdaterStrategy {
    private final AtomicBoolean mTickEnabled;
    private final long mDelay;
    private volatile Updater.OnTickListener mListener;
    /**
     * Identifies the live task; start installs a new one, so an older loop that is still sleeping
     * exits on its next check instead of ticking alongside it.
     */
    private volatile UpdaterTask mCurrentTask;

    public AsyncTaskUpdaterStrategy(Updater.OnTickListener listener, long pDelay) {
        mTickEnabled = new AtomicBoolean(false);
        mDelay = pDelay;
        mListener = listener;
    }

    @Override
    public void start() {
        if (!mTickEnabled.get()) {
            mTickEnabled.set(true);
            mCurrentTask = new UpdaterTask();
            mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void stop() {
        if (mTickEnabled.get()) {
            mTickEnabled.set(false);
        }
    }

    @Override
    public void destroy() {
        mListener = null;
        mTickEnabled.set(false);
    }

    private final class UpdaterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setName(AsyncTaskUpdaterStrategy.this.getClass().getSimpleName());

            while (mTickEnabled.get() && mCurrentTask == this) {
                try {
                    // An interrupt only prints its stack trace; the loop still ticks and checks
                    // the flags as usual.
                    Thread.sleep(mDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Updater.OnTickListener listener = mListener;
                if (listener != null) {
                    listener.onTick();
                }

                publishProgress();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (mListener != null) {
                mListener.onUiTick();
            }
        }
    }
}
