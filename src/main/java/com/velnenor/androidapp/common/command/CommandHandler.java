package com.velnenor.androidapp.common.command;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A class that manage the background operations commands, like the {@link android.os.AsyncTask}
 * class, but not limited to the main activity lifecycle.
 */
public final class CommandHandler implements Handler.Callback {

    /**
     * COMMAND carries a Command in obj; RELEASE stops the worker thread.
     */
    private static final int COMMAND = 1;
    private static final int RELEASE = 2;

    private final Context mContext;
    private final Handler mHandler;


    /**
     * Instantiate the command handler.
     * @param context The context that will execute the commands storage.
     * @param commandHandlerName The name given to the command handler.
     */
    public CommandHandler(Context context, String commandHandlerName) {
        // Each instance starts its own worker thread, which runs until a RELEASE message is
        // handled.
        final HandlerThread thread = new HandlerThread(commandHandlerName);
        thread.start();
        mContext = context;
        mHandler = new Handler(thread.getLooper(), this);
    }

    /**
     * Use to schedule a command to be run on the command executor handler. The command
     * is wrapped in a message and is added to the handler queue.
     *
     * @param command The command to run on the command handler.
     */
    public void start(final Command command) {
        mHandler.obtainMessage(COMMAND, command).sendToTarget();
    }

    /**
     * Use to schedule a command to be run on the command executor handler with a delay. 
     * The command is wrapped in a message and is added to the handler queue with a delay in milliseconds.
     *
     * @param command The command to run on the command handler.
     * @param delay The delay to start the command.
     */
    public void start(final Command command, long delay) {
        Message msg = mHandler.obtainMessage(COMMAND, command);
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Use to release the resources used by the command before cancelling it. 
     * Will ensure that any scheduled command of this type in the queue will not be executed.
     *
     * @param command The command to be cancel.
     */
    public void cancel(final Command command) {
        // Only pending messages holding this same instance are removed; cancel is then called on
        // the command whether or not it already ran.
        mHandler.removeMessages(COMMAND, command);
        command.cancel();
    }

    /**
     * Use to cancel and release the resources of all
     * the scheduled commands before cancelling it.
     * Will ensure that any scheduled command of this type
     * in the queue will not be executed.
     */
    public void cancel() {
        // A null object makes removeMessages drop every pending COMMAND message; Command.cancel is
        // not called on any of them.
        final Object object = null;
        mHandler.removeMessages(COMMAND, object);
    }

    /**
     * Can be called from the command executor thread to release it and remove its command queue.
     * The command executor thread will be stopped and its command queue be destroyed.
     */
    public void release() {
        // Pending commands are dropped, and RELEASE waits behind the command currently running.
        mHandler.removeMessages(COMMAND);
        mHandler.sendEmptyMessage(RELEASE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case COMMAND:
                onCommand(msg.obj);
                break;
            case RELEASE:
                onRelease();
                break;
            default:
                // Returning false leaves unknown codes to the Handler's own handling.
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handle a message command with an object obtain after a {@link #start(Command)} call.
     * <p>
     * This is called from the command executor handler thread.
     * 
     * @param object The object to execute as a command.
     */
    protected void onCommand(final Object object) {
        // Objects that are not a Command are ignored.
        if (object instanceof Command) {
            final Command command = (Command) object;
            command.execute(mContext);
        }
    }

    /**
     * Called after the use of the command executor thread is release and stopped.
     * This is the latest command that will be require before the thread remove
     * its message pump.
     * <p>
     * This is called from the command executor handler thread.
     */
    protected void onRelease() {
        // Drops commands queued after release was called; once the looper quits, later start calls
        // never run.
        mHandler.removeMessages(COMMAND);
        mHandler.getLooper().quit();
    }
}
