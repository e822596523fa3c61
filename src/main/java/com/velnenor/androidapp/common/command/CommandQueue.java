package com.velnenor.androidapp.common.command;

import android.content.Context;

import java.util.LinkedList;

/**
 * Runs commands one at a time, in the order they were added, on a worker thread of its own.
 * <p>
 * The queue accepts and runs commands as soon as it is created, unless created paused; {@link
 * #init()} marks it running again after {@link #shutdown()}. A command whose {@link
 * Command#run()} returns false stops the queue: the commands behind it wait until the queue is
 * started again by the next {@link #add}, {@link #resume()}, {@link #init()} or {@link
 * #shutdown()}.
 */
public class CommandQueue {

    /**
     * A command to be run by the queue.
     */
    public interface Command {

        /**
         * Runs the command on the queue's worker thread.
         *
         * @return true to continue the command queue or false to stop it.
         */
        boolean run();

        /**
         * Always called after {@link #run()}.
         *
         * @param result the value run() returned, false if run() was interrupted by an exception.
         */
        void onFinish(boolean result);
    }

    /**
     * Told each time the queue runs out of commands.
     */
    public interface CommandQueueListener {

        /**
         * @param isRunning false once the queue has been shut down, true otherwise.
         */
        void onEmptyQueue(boolean isRunning);
    }

    private final LinkedList<Command> mCommands = new LinkedList<>();

    private final CommandQueueListener mListener;

    /**
     * False between {@link #shutdown()} and {@link #init()}.
     */
    private boolean mRunning = true;

    private boolean mPaused;

    /**
     * The thread draining the queue, or null while the queue is idle or stopped.
     */
    private Thread mWorker;

    /**
     * @param context the context of the owner.
     * @param paused true to create the queue paused, until {@link #resume()}.
     * @param listener told when the queue runs empty, may be null.
     */
    public CommandQueue(Context context, boolean paused, CommandQueueListener listener) {
        mPaused = paused;
        mListener = listener;
    }

    /**
     * Marks the queue running again after a {@link #shutdown()}, and runs what is queued.
     */
    public synchronized void init() {
        mRunning = true;
        startWorker();
    }

    /**
     * Adds a command at the end of the queue.
     */
    public synchronized void add(Command command) {
        mCommands.add(command);
        startWorker();
    }

    /**
     * Holds the queued commands until {@link #resume()}.
     */
    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized void resume() {
        mPaused = false;
        startWorker();
    }

    /**
     * Runs the commands already queued, then tells the listener with isRunning false, also when
     * nothing is queued; then it is told before this returns (Encoder writes its last header in
     * the listener, before AudioEffect closes the channel).
     */
    public void shutdown() {
        synchronized (this) {
            mRunning = false;
            mPaused = false;
            if (mWorker != null || !mCommands.isEmpty()) {
                startWorker();
                return;
            }
        }
        if (mListener != null) {
            mListener.onEmptyQueue(false);
        }
    }

    /**
     * Starts a worker when there is something to run, or a shutdown to report.
     */
    private void startWorker() {
        if (mWorker == null && !mPaused && (!mCommands.isEmpty() || !mRunning)) {
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            }, "CommandQueue");
            mWorker.start();
        }
    }

    private void drain() {
        boolean isRunning;
        while (true) {
            Command command;
            synchronized (this) {
                command = mPaused ? null : mCommands.poll();
                if (command == null) {
                    mWorker = null;
                    isRunning = mRunning;
                    break;
                }
            }

            boolean result = false;
            try {
                result = command.run();
            } catch (RuntimeException e) {
                // A command that throws counts as one that returned false.
                result = false;
            } finally {
                command.onFinish(result);
            }

            synchronized (this) {
                // A shut down queue still runs everything that was queued before shutdown.
                if (!result && mRunning) {
                    mWorker = null;
                    return;
                }
            }
        }

        if (mListener != null) {
            mListener.onEmptyQueue(isRunning);
        }
    }
}
