/*
 * Schedules repeating ticks with two Handlers that share this class as their callback. TickHandler
 * lives on a HandlerThread created by start and fires TICK every mDelay milliseconds; UiHandler
 * posts UI_TICK to the main looper. onTick runs on the tick thread and onUiTick on the main
 * thread, both under mStateLock, which also guards start and stop. stop quits the thread's looper,
 * so a later start creates a fresh thread.
 */
package com.velnenor.androidapp.audiorecorder.shared.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandlerUpdaterStrategy implements UpdaterStrategy, Handler.Callback {
    private static final String TAG = "Tick";

    /**
     * True only between createHandler and the next stop or destroyHandler; handleMessage ignores
     * any message that arrives while it is false, including UI ticks already queued on the main
     * thread.
     */
    private final AtomicBoolean mTickEnabled;
    private final long mDelay;
    private UiHandler mUiHandler;
    private TickHandler mTickHandler;
    private final Object mStateLock;
    private Looper mLooper;
    private Updater.OnTickListener mListener;

    public HandlerUpdaterStrategy(Updater.OnTickListener listener, long pDelay) {
        mTickEnabled = new AtomicBoolean(false);
        mDelay = pDelay;
        mUiHandler = new UiHandler(this);
        mStateLock = new Object();
        mListener = listener;
    }

    @Override
    public void start() {
        synchronized (mStateLock) {
            if (!mTickEnabled.get()) {
                createHandler();
            }

            // Runs even when already started; sendTick first removes the pending TICK, so a
            // repeated start delays the next tick by a full mDelay.
            mTickHandler.start();
        }
    }

    @Override
    public void stop() {
        synchronized (mStateLock) {
            if (mTickEnabled.get()) {
                mTickEnabled.set(false);
                mTickHandler.stop();
                destroyHandler();
            }
        }
    }

    @Override
    public void destroy() {
        destroyHandler();
        mListener = null;
    }

    private void createHandler() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mLooper = handlerThread.getLooper();
        mTickHandler = new TickHandler(mLooper, this, mDelay);
        mTickEnabled.set(true);
    }

    private void destroyHandler() {
        if (mTickEnabled.get()) {
            mTickEnabled.set(false);
        }
        if (mLooper != null) {
            mLooper.quit();
        }
        mTickHandler = null;
        mLooper = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (mStateLock) {
            if (mTickEnabled.get()) {
                switch (msg.what) {
                    case TickHandler.TICK:
                        if (mUiHandler != null) {
                            mUiHandler.sendUiUpdate();
                        }
                        // The next tick is queued before onTick runs, so the period counts from
                        // the start of this tick: with mDelay 100 and onTick taking 30 ms, ticks
                        // stay about 100 ms apart.
                        mTickHandler.sendTick();

                        if (mListener != null) {
                            mListener.onTick();
                        }
                        break;
                    case UiHandler.UI_TICK:
                        if (mListener != null) {
                            mListener.onUiTick();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return true;
    }

    private static class UiHandler extends Handler {
        public static final int UI_TICK = 0x2;

        public UiHandler(Handler.Callback callback) {
            super(Looper.getMainLooper(), callback);
        }

        public final void sendUiUpdate() {
            // Drops any UI tick not yet delivered, so a slow main thread gets at most one pending
            // onUiTick instead of a backlog.
            removeMessages(UI_TICK);
            sendMessage(obtainMessage(UI_TICK));
        }
    }

    private static class TickHandler extends Handler {
        public static final int TICK = 0x1;
        private final long mDelay;

        public TickHandler(Looper looper, Handler.Callback callback, long pDelay) {
            super(looper, callback);
            mDelay = pDelay;
        }

        public final void start() {
            sendTick();
        }

        public final void stop() {
            removeMessages(TICK);
        }

        public final void sendTick() {
            removeMessages(TICK);
            sendMessageDelayed(obtainMessage(TICK), mDelay);
        }
    }
}
