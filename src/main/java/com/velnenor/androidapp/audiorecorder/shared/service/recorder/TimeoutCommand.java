package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Computes a result on its own thread and waits for it at most the given time. The listener gets
 * the result or the timeout before execute returns; a failed computation gives neither.
 *
 * @param <T> type of the result.
 */
public abstract class TimeoutCommand<T> {

    /**
     * Listener of the outcome of a {@link TimeoutCommand}.
     */
    public interface OnResultListener<T> {
        void onResult(T result);

        void onTimeout();
    }

    private final long mTimeout;

    private final OnResultListener<T> mListener;

    /**
     * @param timeout time to wait for the result, in milliseconds.
     */
    protected TimeoutCommand(long timeout, OnResultListener<T> listener) {
        mTimeout = timeout;
        mListener = listener;
    }

    /**
     * @return the result; may block.
     */
    protected abstract T getResult() throws Exception;

    /**
     * Blocks until the result is there or the time is up.
     */
    public void execute() {
        FutureTask<T> task = new FutureTask<>(this::getResult);
        new Thread(task, getClass().getSimpleName()).start();
        try {
            mListener.onResult(task.get(mTimeout, TimeUnit.MILLISECONDS));
        } catch (TimeoutException e) {
            task.cancel(true);
            mListener.onTimeout();
        } catch (InterruptedException | ExecutionException e) {
            task.cancel(true);
        }
    }
}
