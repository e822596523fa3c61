package com.velnenor.androidapp.common.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A command run in the background, like {@link android.os.AsyncTask}: {@link #onPreExecute()} on
 * the calling thread, {@link #execute()} on a worker thread and {@link #onPostExecute(boolean)} on
 * the handler's thread. {@link #startSync()} runs all three on the calling thread.
 */
public abstract class AsyncCommand {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context mContext;

    private final Handler mHandler;

    /**
     * @param context the context to use.
     * @param handler the handler onPostExecute is delivered on; null for the main thread.
     */
    public AsyncCommand(Context context, Handler handler) {
        mContext = context;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The work of the command, run on a worker thread.
     *
     * @return true if successful.
     */
    protected abstract boolean execute();

    /**
     * @return false to skip {@link #execute()}; the command then finishes with false.
     */
    protected boolean onPreExecute() {
        return true;
    }

    protected void onPostExecute(boolean result) {
    }

    /**
     * Starts the command and returns before it has run.
     */
    public void start() {
        if (!onPreExecute()) {
            deliver(false);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    result = execute();
                } finally {
                    deliver(result);
                }
            }
        });
    }

    /**
     * Runs the command on the calling thread and returns when it has finished.
     */
    public void startSync() {
        onPostExecute(onPreExecute() && execute());
    }

    private void deliver(final boolean result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }
        });
    }
}
