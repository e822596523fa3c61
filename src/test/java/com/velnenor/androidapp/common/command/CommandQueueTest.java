/*
 * Tests CommandQueue under Robolectric with commands that log their name to mRun when run and
 * "name:result" when finished, and a listener that logs each onEmptyQueue flag to
 * mEmptyQueueCalls. Each command first waits on a latch, so a test can hold the first command
 * while it queues more, then release it and check the order. The tests cover order, running off
 * the main thread, stopping on false, shutdown and pause/resume.
 */
package com.velnenor.androidapp.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandQueueTest {

    /**
     * Commands append from the queue's thread while the test thread reads, so the list must be
     * thread-safe.
     */
    private final List<String> mRun = new CopyOnWriteArrayList<>();

    /**
     * Lets a test block with poll and a timeout until the listener is called.
     */
    private final BlockingQueue<Boolean> mEmptyQueueCalls = new LinkedBlockingQueue<>();

    private final CommandQueue.CommandQueueListener mListener =
            new CommandQueue.CommandQueueListener() {
                @Override
                public void onEmptyQueue(boolean isRunning) {
                    mEmptyQueueCalls.add(isRunning);
                }
            };

    private CommandQueue.Command command(final String name, final boolean result,
            final CountDownLatch gate) {
        return new CommandQueue.Command() {
            @Override
            public boolean run() {
                try {
                    // A latch of count 0 passes at once; a count of 1 holds the command until the
                    // test counts down, or for at most 5 seconds.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
                // Checks that run() is called off the main thread.
                assertNotEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                mRun.add(name);
                return result;
            }

            @Override
            public void onFinish(boolean commandResult) {
                mRun.add(name + ":" + commandResult);
            }
        };
    }

    @Test
    public void runsCommandsInOrderOffTheMainThreadAndStopsWhenOneReturnsFalse()
            throws InterruptedException {
        CommandQueue queue = new CommandQueue(null, false, mListener);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch open = new CountDownLatch(0);
        // No init(): a new queue runs what is added.
        queue.add(command("a", true, gate));
        queue.add(command("b", false, open));
        queue.add(command("c", true, open));
        gate.countDown();

        // Gives the queue time to work: a runs, b returns false, c is not run and no empty-queue
        // call comes.
        Thread.sleep(300);
        assertEquals(List.of("a", "a:true", "b", "b:false"), mRun);
        assertTrue(mEmptyQueueCalls.isEmpty());

        // The next command starts the queue again; the one left behind runs first.
        queue.add(command("d", true, open));
        // Adding d restarts the queue; c runs before d, and the listener then gets true.
        assertEquals(Boolean.TRUE, mEmptyQueueCalls.poll(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "a:true", "b", "b:false", "c", "c:true", "d", "d:true"), mRun);
    }

    @Test
    public void shutdownRunsWhatIsQueuedThenTellsTheListenerAlsoWhenEmpty()
            throws InterruptedException {
        CommandQueue queue = new CommandQueue(null, false, mListener);
        queue.shutdown();
        // An empty queue that is shut down still reports false.
        assertEquals(Boolean.FALSE, mEmptyQueueCalls.poll(5, TimeUnit.SECONDS));

        queue.init();
        CountDownLatch gate = new CountDownLatch(1);
        queue.add(command("a", true, gate));
        // A false result does not cut a shutdown short.
        queue.add(command("b", false, new CountDownLatch(0)));
        queue.add(command("c", true, new CountDownLatch(0)));
        // Shutdown is asked while a waits on its gate, so b and c are already queued.
        queue.shutdown();
        gate.countDown();
        assertEquals(Boolean.FALSE, mEmptyQueueCalls.poll(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "a:true", "b", "b:false", "c", "c:true"), mRun);
    }

    @Test
    public void pausedQueueHoldsCommandsUntilResumed() throws InterruptedException {
        CommandQueue queue = new CommandQueue(null, false, mListener);
        queue.pause();
        queue.add(command("a", true, new CountDownLatch(0)));
        // Waits so that a would have run if pause did not hold it.
        Thread.sleep(200);
        assertTrue(mRun.isEmpty());

        queue.resume();
        assertEquals(Boolean.TRUE, mEmptyQueueCalls.poll(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "a:true"), mRun);
        assertFalse(mEmptyQueueCalls.contains(Boolean.FALSE));
    }
}
