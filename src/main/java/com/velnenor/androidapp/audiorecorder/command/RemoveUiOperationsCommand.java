package com.velnenor.androidapp.audiorecorder.command;

import android.content.Context;
import android.os.Handler;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.AsyncCommand;

/**
 * Background command that removes the UI (not background) operations from
 * AuReApp.getModel().getOperationModel(), the step of OperationModel's ClearOperation that leaves
 * the other operations in place.
 */
public class RemoveUiOperationsCommand extends AsyncCommand {

    /**
     * Constructor.
     *
     * @param context The context
     * @param handler The handler the end is delivered on; null for the main thread
     */
    public RemoveUiOperationsCommand(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected boolean execute() {
        return AuReApp.getModel().getOperationModel().removeUiOperations();
    }
}
