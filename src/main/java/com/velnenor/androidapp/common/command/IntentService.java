/*
 * Runs each start intent on a dedicated HandlerThread by calling onHandleIntent there. Each start
 * is wrapped in a MessageSenderCommand and added to a CommandQueue. When that command runs, it
 * removes any pending handler message and posts the new one 300 ms later. A null intent stops the
 * service instead.
 */
package com.velnenor.androidapp.common.command;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Implementation of {@link android.app.IntentService} 
 * that includes the command queue for providing asynchronous task
 * execution and the handling to remove the resource held when the service is destroyed.
 */
public abstract class IntentService extends Service {
    private final String mName;

    /**
     * Created in onCreate and destroyed in onDestroy; holds the worker thread that onHandleIntent
     * runs on.
     */
    private ServiceHandler mHandler;
    private CommandQueue mQueue;

    /**
     * Instantiates the IntentService.
     * 
     * @param name The service name.
     */
    public IntentService(String name) {
        mName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new ServiceHandler();
        mQueue = new CommandQueue(getApplicationContext(), false, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A new queue replaces the one from onCreate on every start call.
        mQueue = new CommandQueue(getApplicationContext(), false, null);
        if (intent != null) {
            mQueue.add(new MessageSenderCommand(startId, intent));
        } else {
            // A null intent makes the service stop itself, because there is nothing to handle.
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any message still waiting out its delay, so that intent is
        // never handled.
        mHandler.destroy();
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * 
     * @param intent The intent passed to the service.
     */
    protected abstract void onHandleIntent(Intent intent);

    private final class ServiceHandler implements android.os.Handler.Callback {
        private volatile Handler mServiceHandler;
        private volatile Looper mServiceLooper;


        public ServiceHandler() {
            HandlerThread thread =
                new HandlerThread("IntentService[" + mName + "]");
            thread.start();
            mServiceLooper = thread.getLooper();
            mServiceHandler = new Handler(mServiceLooper, this);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the worker thread; the message's obj is always the Intent set by
            // MessageSenderCommand.run.
            onHandleIntent((Intent)msg.obj);
            return true;
        }

        public Message obtainMessage() {
            return mServiceHandler.obtainMessage();
        }

        public void destroy() {
            mServiceLooper.quit();
            mServiceLooper = null;
        }

        public void sendMessage(Message msg) {
            // Every intent waits 300 ms before it is handled, which gives a later start the chance
            // to replace it.
            final int threshold = 300; //ms
            mServiceHandler.sendMessageDelayed(msg, threshold);
        }
    }

    private class MessageSenderCommand implements CommandQueue.Command {
        private final int mStartId;
        private final Intent mIntent;
        private static final int COMMAND_WHAT = 1;

        public MessageSenderCommand(int startId, Intent intent) {
            mStartId = startId;
            mIntent = intent;
        }

        @Override
        public boolean run() {
            Message msg = mHandler.obtainMessage();
            msg.arg1 = mStartId;
            msg.obj = mIntent;
            msg.what = COMMAND_WHAT;
            // Drops an earlier intent that is still inside its delay: with posts at 0 ms and 100
            // ms, the first one, due at 300 ms, is removed, and only the second runs, at about 400
            // ms.
            mHandler.mServiceHandler.removeMessages(COMMAND_WHAT);
            mHandler.sendMessage(msg);
            return true;
        }

        /**
         * Nothing needs doing here, because the work happens on the service handler and not in the
         * queue.
         */
        @Override
        public void onFinish(boolean result) {

        }
    }
}
