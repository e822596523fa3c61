package com.velnenor.androidapp.audiorecorder.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The command that removes finished operations from AuReApp.getModel().getOperationModel().
 */
public class RemoveFinishedOperationsCommand implements CommandQueue.Command {

    /**
     * Fixed when the command is created, so run() passes that value rather than one taken when the
     * queue reaches it.
     */
    private final long mTimestamp;

    /**
     * Constructor
     *
     * @param timestamp the timestamp passed on to the operation model when removing finished operations
     */
    public RemoveFinishedOperationsCommand(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * Run the command. This command removes finished operations from AuReApp.getModel().getOperationModel().
     *
     * @return true to continue the command queue or false stop the command queue,
     * for instance if the command fails
     */
    @Override
    public boolean run() {
        AuReApp.getModel().getOperationModel().removeFinishedOperations(mTimestamp);
        // Always true: this command never stops the queue, whatever the operation model does with
        // the timestamp.
        return true;
    }

    /**
     * Called when the command is finished. Always called if {@link #run()} is called.
     *
     * @param commandSuccessful may be false if the command was interrupted
     */
    @Override
    public void onFinish(boolean commandSuccessful) {
    }
}
