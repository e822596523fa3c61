package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.model.FileModel;
import com.velnenor.androidapp.common.model.file.FileManager;

/**
 * File model for music recordings.
 */
public class InternalPublicModel extends FileModel {

    /**
     * Default name of the model, it is used to request the file from the file model.
     */
    public static final String MODEL_NAME = "recordings/music recordings";

    /**
     * Same storage type as the voice model. Files here are left visible to the media scanner
     * because no .nomedia file is created.
     */
    private static final FileManager.StorageType STORAGE_TYPE = FileManager.StorageType.EXTERNAL_SHARED;

    /**
     * Constructor.
     *
     * @param context         the context
     * @param fileManager     the file manager
     * @param fileProviderAuthority the file provider authority
     */
    public InternalPublicModel(Context context, FileManager fileManager, String fileProviderAuthority) {
        super(context, fileManager, fileProviderAuthority);
    }

    @Override
    protected FileManager.StorageType getStorageType() {
        return STORAGE_TYPE;
    }

    /**
     * The name doubles as the folder path under the storage root.
     */
    @Override
    public String getModelName() {
        return MODEL_NAME;
    }
}
