/*
 * Checks on which thread an AsyncCommand runs its two steps: start() returns at once, runs
 * execute() on another thread and delivers onPostExecute() through the main looper, while
 * startSync() runs both on the caller. The anonymous command records the current thread in each
 * step, and a latch holds execute() until the test opens it.
 */
package com.velnenor.androidapp.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncCommandTest {

    /**
     * Written from the worker and the main thread and read by the test, so a copy-on-write list is
     * used.
     */
    private final List<Thread> mThreads = new CopyOnWriteArrayList<>();

    /**
     * Holds execute() until the test counts it down, for at most 5 s.
     */
    private final CountDownLatch mGate = new CountDownLatch(1);

    private final AsyncCommand mCommand = new AsyncCommand(null, null) {
        @Override
        protected boolean execute() {
            try {
                mGate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return false;
            }
            mThreads.add(Thread.currentThread());
            return true;
        }

        @Override
        protected void onPostExecute(boolean result) {
            mThreads.add(Thread.currentThread());
        }
    };

    @Test
    public void startReturnsBeforeTheCommandRunsOnAWorkerThread() throws InterruptedException {
        mCommand.start();
        // start() has returned while execute() still waits.
        assertTrue(mThreads.isEmpty());
        mGate.countDown();
        // onPostExecute comes through the main looper.
        for (int i = 0; i < 100 && mThreads.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(Thread.currentThread(), mThreads.get(0));
        assertEquals(Looper.getMainLooper().getThread(), mThreads.get(1));
    }

    @Test
    public void startSyncRunsTheCommandOnTheCallingThread() {
        mGate.countDown();
        mCommand.startSync();
        // The gate is opened first so execute() does not wait; both entries are the test thread.
        assertEquals(List.of(Thread.currentThread(), Thread.currentThread()), mThreads);
    }
}
