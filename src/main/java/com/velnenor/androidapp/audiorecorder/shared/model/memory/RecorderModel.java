package com.velnenor.androidapp.audiorecorder.shared.model.memory;

import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;

/**
 * The recorder model for holding the state of the recorder.
 */
public class RecorderModel extends Model {
    public static final String MODEL_NAME = "recorder";

    /**
     * Held only in updateModel, so swapping the info and queuing the change notice happen as one
     * step.
     */
    private final Object mContentLock = new Object();
    private RecorderInfo mRecorderInfo;

    /**
     * Recorder model constructor.
     * @param modelManager ModelManager.
     */
    public RecorderModel(ModelManager modelManager) {
        super(modelManager);
        // Starts from a default STOPPED RecorderInfo, so a read before the first update gets an
        // object rather than null.
        mRecorderInfo = new RecorderInfo();
    }

    public RecorderInfo getRecorderInfo() {
        return mRecorderInfo;
    }

    @Override
    public void onDeleteModel() {
    }

    @Override
    public void onCreateModel() {
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * This method is responsible for updating the state of the recorder.
     * @param recorderInfo RecorderInfo
     */
    public void updateModel(RecorderInfo recorderInfo) {
        // Replaces the whole RecorderInfo instead of changing fields, so a reference obtained
        // earlier keeps its old values.
        synchronized (mContentLock) {
            // Update the recorder info
            mRecorderInfo = recorderInfo;

            // Notify everyone that the model has been changed!
            addNotifyChange();
        }
    }
}
