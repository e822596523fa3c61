package com.velnenor.androidapp.audiorecorder.shared.model.memory;

import android.content.Context;

import com.velnenor.androidapp.common.model.ModelManager;

/**
 * This class is responsible for initiating the memory model.
 */
public class MemoryModelManager extends ModelManager {

    /**
     * Create memory model.
     */
    public MemoryModelManager(Context context, int modelVersion) {
        // The package name is always passed as the second base argument. Only the model version
        // varies between callers.
        super(context, context.getPackageName(), modelVersion);
    }
}
