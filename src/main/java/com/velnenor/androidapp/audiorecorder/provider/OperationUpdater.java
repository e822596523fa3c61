/*
 * Listens to request queues and records each reported Operation in the app's operation model. Both
 * callbacks wrap the same insert in a command on a private CommandQueue that the constructor
 * creates and initialises, so the model write is handed to that queue instead of running in the
 * caller's code.
 */
package com.velnenor.androidapp.audiorecorder.provider;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestQueue;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Listen for the queue changes and notify the model.
 */
public class OperationUpdater implements RequestQueue.RequestQueueListener {

    private final CommandQueue mQueue;

    /**
     * Creates a new instance of OperationUpdater.
     *
     * @param context The application context
     */
    public OperationUpdater(Context context) {
        // The queue is initialised here, before either callback can add a command to it.
        mQueue = new CommandQueue(context, false, null);
        mQueue.init();
    }

    @Override
    public void onOperationStateChanged(final Operation operation) {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                AuReApp.getModel().getOperationModel().insert(operation);
                // Always reports success; onFinish below ignores the result.
                return true;
            }

            @Override
            public void onFinish(boolean result) {

            }
        });
    }

    /**
     * An emptied queue is recorded the same way as a state change: its operation is inserted into
     * the model.
     */
    @Override
    public void onEmptyQueue(final Operation operation) {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                AuReApp.getModel().getOperationModel().insert(operation);
                return true;
            }

            @Override
            public void onFinish(boolean result) {

            }
        });
    }
}
