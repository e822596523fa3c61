/*
 * Reads finished operations from the operation model's cursor into a list on the loader's
 * background thread. It also watches the model's URI so that database changes trigger a reload.
 * Before each load, loadInBackground unregisters the observer and registers it again, so that
 * repeated loads leave one registration rather than piling them up.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads data for MessageAdapter. Finds Operation items with status OperationStatus.SUCCESS or OperationStatus.ERROR,
 * from the database and returns it to the Adapter.
 */
public class MessageLoader extends SupportDataLoader<List<Operation>> {

    /**
     * Create and instance of {@link MessageLoader}
     *
     * @param context the application context.
     */
    public MessageLoader(Context context) {
        super(context);
    }

    @Override
    protected List<Operation> loadData() {
        // Names the worker thread after this class, which makes it identifiable in thread dumps.
        Thread.currentThread().setName(getClass().getName());

        List<Operation> requestList = new ArrayList<>();
        OperationModel operationModel = AuReApp.getModel().getOperationModel();

        Cursor cursor = null;
        try {
            // A null cursor yields an empty list, and rows that fromCursor maps to null are
            // skipped.
            cursor = operationModel.getFinishedOperations();

            while (cursor != null && cursor.moveToNext()) {
                Operation requestItem = operationModel.fromCursor(cursor);
                if (requestItem != null) {
                    requestList.add(requestItem);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return requestList;
    }

    @Override
    public List<Operation> loadInBackground() {
        // Unregistering first keeps repeated loads from registering the same observer more than
        // once.
        getContext().getApplicationContext().getContentResolver().unregisterContentObserver(mObserver);
        registerContentObserver(null, mObserver);

        return loadData();
    }

    @Override
    protected void registerContentObserver(List<Operation> data, ContentObserver observer) {
        ContentResolver resolver = getContext().getContentResolver();
        OperationModel operationModel = AuReApp.getModel().getOperationModel();
        // Passing false means only changes notified for exactly this URI or its ancestors trigger
        // a reload, not changes to its descendants.
        resolver.registerContentObserver(operationModel.getUri(), false, observer);
    }

    @Override
    public void release(List<Operation> data) {
        //Nothing to release
    }
}
