package com.velnenor.androidapp.audiorecorder.activity.dialog.mictest;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * A Loader that queries the model for information about the microphone test.
 */
public class MicTestLoader extends SupportDataLoader<MicTestLoader.MicrophoneTestInfo> {

    /**
     * Will hold the state of the recorder and if a microphone test is running.
     */
    public class MicrophoneTestInfo {
        /**
         * The recorder status for checking if the recorder is currently in microphone
         * test recording mode.
         */
        public final RecorderStatus recorderStatus;

        /**
         * Information about the current running microphone test operation.
         */
        public final Operation extensionOperation;

        /**
         * Create obect containing relevant information about the microphone test state.
         */
        public MicrophoneTestInfo(RecorderStatus recoderStatus, Operation extensionOperation) {
            this.recorderStatus = recoderStatus;
            this.extensionOperation = extensionOperation;
        }
    }

    /**
     * Creates a {@link SupportDataLoader} which loads information about the microphone test.
     *
     * @param context the Context to use for queries.
     */
    public MicTestLoader(Context context) {
        super(context);
    }

    @Override
    protected MicrophoneTestInfo loadData() {
        // Names the loader's worker thread after this class; the name stays on the thread after
        // this method returns.
        Thread.currentThread().setName(getClass().getName());

        AuReModel model = AuReApp.getModel();
        OperationModel operationModel = model.getOperationModel();

        RecorderStatus recorderStatus = model.getRecorderModel().getRecorderInfo().getStatus();

        // Stays null when the cursor is null or empty, so extensionOperation in the result may be
        // null.
        Operation operation = null;

        // Find if an Extension operation is running
        Cursor cursor = operationModel.getOperations(OperationType.EXTENSION_RUNNING);
        try {
            // Only the first row is read; if several extension operations are running, the rest
            // are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                operation = operationModel.fromCursor(cursor);
            }
        } finally {
            // The cursor is closed here even if fromCursor throws, so the returned info never
            // depends on an open cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return new MicrophoneTestInfo(recorderStatus, operation);
    }

    @Override
    protected void registerContentObserver(MicrophoneTestInfo data, ContentObserver observer) {
        ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
        AuReModel model = AuReApp.getModel();
        // Both URIs are observed, so a change to either the recorder status or the operations
        // triggers a reload; false means changes on descendant URIs are not reported.
        contentResolver.registerContentObserver(model.getRecorderModel().getUri(), false, observer);
        contentResolver.registerContentObserver(model.getOperationModel().getUri(), false, observer);
    }

    @Override
    public void release(MicrophoneTestInfo data) {
        // No need to release anything
    }
}
