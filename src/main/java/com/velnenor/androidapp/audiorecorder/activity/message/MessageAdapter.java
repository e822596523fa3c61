/*
 * Turns finished operations delivered by MessageLoader into user feedback, with updates throttled
 * to 500 ms. A success posts OnSuccessOperationEvent, but only when success notifications were
 * enabled at construction. An error shows a low-space toast or posts OnErrorOperationEvent with
 * the operation's provider. After each batch the adapter queues a RemoveFinishedOperationsCommand
 * with the newest timestamp seen as the cutoff. mContext is set on every update and cleared in
 * destroyLoader and onDestroy.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.resources.OperationMessageResource;
import com.velnenor.androidapp.audiorecorder.command.RemoveFinishedOperationsCommand;
import com.velnenor.androidapp.audiorecorder.event.OnErrorOperationEvent;
import com.velnenor.androidapp.audiorecorder.event.OnSuccessOperationEvent;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;
import com.velnenor.androidapp.common.command.CommandQueue;

import de.greenrobot.event.EventBus;

import java.text.MessageFormat;
import java.util.List;

/**
 * Adapter responsible for displaying error and success messages related to actions with files.
 */
public class MessageAdapter extends SupportDataAdapter<List<Operation>> {

    /**
     * Update throttle in milliseconds for the loader, so a burst of database changes reaches
     * update at most about every half second.
     */
    private static final long DELAY = 500L;
    private final boolean mNotifySuccess;
    /**
     * Highest operation timestamp seen so far; it starts at 0, persists across updates and never
     * decreases.
     */
    private long mTimestamp;
    private AppCompatActivity mContext;
    private final CommandQueue mQueue;

    /**
     * Create an instance of {@link MessageAdapter}
     *
     * @param activity The activity that shows the error and success messages.
     * @param loaderManager The loader manager that will manage the loader associated with this adapter.
     * @param notifySuccess True whether a successful message should be show. Otherwise hide.
     */
    public MessageAdapter(Activity activity, LoaderManager loaderManager, boolean notifySuccess) {
        super(activity, loaderManager);

        mNotifySuccess = notifySuccess;
        mTimestamp = 0L;
        mQueue = new CommandQueue(activity, false, null);
    }

    @Override
    protected void update(Context context, List<Operation> data) {
        // The cast requires the loader's context to be an AppCompatActivity.
        mContext = (AppCompatActivity) context;
        // While the activity is finishing nothing is reported and no removal command is queued, so
        // those operations remain for a later load.
        if (mContext != null && !mContext.isFinishing()) {
            // Successes up to and including the first SAVE_FILE success get firstOnList true;
            // later ones get false and post nothing. Example: [DELETE ok, SAVE ok, SAVE ok]
            // notifies the first two only.
            boolean isFileSaved = false;
            for (Operation operation : data) {
                if (operation.getTimestamp() > mTimestamp) {
                    mTimestamp = operation.getTimestamp();
                }

                if (operation.getOperationStatus() == OperationStatus.SUCCESS) {
                    handleSuccessOperation(operation, !isFileSaved);
                    OperationType operationType = operation.getOperationType();
                    if (operationType == OperationType.SAVE_FILE) {
                        isFileSaved = true;
                    }
                } else if (operation.getOperationStatus() == OperationStatus.ERROR) {
                    handleErrorOperation(operation);
                }
            }

            // The cutoff is the largest timestamp seen, including earlier batches, so it never
            // moves backwards even when this batch is empty.
            mQueue.add(new RemoveFinishedOperationsCommand(mTimestamp));
        }
    }

    private void handleSuccessOperation(Operation operation, boolean firstOnList) {
        if (mNotifySuccess) {
            // The entry name is wrapped in double quotes and substituted as argument {0};
            // MessageFormat also treats single quotes in the resource string as escapes.
            String entryName = (String) operation.getParameters().get(Operation.PARAM_ENTRY_NAME);
            OperationMessageResource successMessage = OperationMessageResource.
                    fromOperationResult(operation.getMessage());
            if (successMessage != null) {
                String messageFormat = mContext.getString(successMessage.getMessageResourceId());
                // An empty resource string or a non-first position suppresses the success event.
                if (!TextUtils.isEmpty(messageFormat) && firstOnList) {
                    String message = MessageFormat.format(
                            messageFormat, "\"" + entryName + "\"");
                    EventBus.getDefault().post(new OnSuccessOperationEvent(message));
                }
            }
        }
    }

    private void handleErrorOperation(Operation operation) {
        String entryName = (String) operation.getParameters().get(Operation.PARAM_ENTRY_NAME);
        OperationMessageResource errorResource = OperationMessageResource.
                fromOperationResult(operation.getMessage());
        if (errorResource != null) {
            String errorMessage = mContext.getString(errorResource.getMessageResourceId());
            if (!TextUtils.isEmpty(errorMessage)) {
                // Low space is detected by comparing the resolved text with the low-space string;
                // that case shows a short toast without the entry name and posts no event.
                if (TextUtils.equals(errorMessage, mContext.getString(R.string.AURE_TOAST_LOW_SPACE))) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    String messageWithEntryName = MessageFormat.format(
                            errorMessage, "\"" + entryName + "\"");
                    EventBus.getDefault().post(new OnErrorOperationEvent(
                            messageWithEntryName,
                            operation.getProviderType()));
                }
            }
        }
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();

        // The cutoff is 200 ms before now, so operations finished before that are queued for
        // removal whether or not they were delivered.
        mQueue.add(new RemoveFinishedOperationsCommand(System.currentTimeMillis() - 200L));
        // Dropping the activity reference after the loader is destroyed keeps this adapter from
        // holding on to it.
        mContext = null;
    }

    @Override
    protected SupportDataLoader<List<Operation>> onCreateLoader(Context context) {
        MessageLoader loader = new MessageLoader(context);
        loader.setUpdateThrottle(DELAY);

        return loader;
    }

    /**
     * To be Called when the activity performs {@link Activity#onDestroy()} method.
     * It cleans the resources.
     */
    public void onDestroy() {
        mContext = null;
    }

}
