package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.model.FileModel;
import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;

import java.io.IOException;

/**
 * File model for voice recordings, kept out of the media scanner.
 */
public class InternalPrivateModel extends FileModel {

    /**
     * Default name of the model, it is used to request the file from the file model.
     */
    public static final String MODEL_NAME = "recordings/voice recordings";

    /**
     * Uses the same shared external storage as the music model. Keeping files away from the media
     * scanner depends only on the .nomedia file.
     */
    private static final FileManager.StorageType STORAGE_TYPE = FileManager.StorageType.EXTERNAL_SHARED;

    /**
     * Constructor.
     *
     * @param context         the context
     * @param fileManager     the file manager
     * @param fileProviderAuthority the file provider authority
     */
    public InternalPrivateModel(Context context, FileManager fileManager, String fileProviderAuthority) {
        super(context, fileManager, fileProviderAuthority);
    }

    @Override
    public void onCreateModel() {
        super.onCreateModel();
        // Runs after the base creation steps, so the model folder is handled by super first.
        checkConstraints();
    }

    /**
     * Check the constraints of the model, e.g add nomedia file.
     */
    public void checkConstraints() {
        // Failure is swallowed and the model is still usable. Because this method is public, it
        // can be called again later to retry creating the marker.
        try {
            //Create .nomedia in files to make private
            createEmptyFile(getModelName(), ".nomedia");
        } catch (IOException | FileManagerException e) {
            // Ignored, the model works without the .nomedia file.
        }

    }

    @Override
    protected FileManager.StorageType getStorageType() {
        return STORAGE_TYPE;
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }
}
