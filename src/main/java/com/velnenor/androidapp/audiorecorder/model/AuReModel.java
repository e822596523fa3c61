/*
 * Builds and holds the app's four model managers: database, preferences, file storage and
 * memory-only. The constructor registers each model with its manager, and every getter looks a
 * model up by its MODEL_NAME and casts it to its class. All four managers receive the same
 * MODEL_VERSION.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.model.memory.PendingMoveModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerModel;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectionModel;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.MemoryModelManager;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderModel;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.sdcard.SdCardModelFactory;
import com.velnenor.androidapp.common.model.file.sdcard.SdCardStorage;
import com.velnenor.androidapp.common.model.preference.PreferenceManager;

public class AuReModel {
    /**
     * Shared version passed to all four managers, so one change applies to the database,
     * preference, storage and memory models alike.
     */
    private static final int MODEL_VERSION = 10;

    private static final String DATABASE_NAME = "audio_recorder.db";

    /**
     * Name passed to the file manager for the recordings storage.
     */
    private static final String FILE_STORAGE_NAME = "recordings";

    /**
     * Authority given to each file storage model below.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.velnenor.androidapp.audiorecorder.content";

    private final DatabaseManager mDbManager;

    private final PreferenceManager mPreferenceManager;

    private final FileManager mFileManager;

    private final MemoryModelManager mMemoryModelManager;

    /**
     * Creates the database, preference, storage and memory models.
     *
     * @param context The application context.
     */
    public AuReModel(Context context) {
        final String authority = context.getPackageName() + ".content";

        // Database
        mDbManager = new DatabaseManager(context, DATABASE_NAME, MODEL_VERSION);
        // Each database model is built with the manager it is registered in, so all of them work
        // on the one database named above.
        mDbManager.addModel(new EntryModel(context, mDbManager));
        mDbManager.addModel(new OperationModel(context, mDbManager));
        mDbManager.addModel(new AccountModel(context, mDbManager));
        mDbManager.addModel(new TimelineView(context, mDbManager));

        // Preferences
        mPreferenceManager = new PreferenceManager(context, MODEL_VERSION);
        mPreferenceManager.addModel(new SettingsModel(context, mPreferenceManager));

        // Storage
        mFileManager = new FileManager(context, FILE_STORAGE_NAME,
                MODEL_VERSION);
        // Public and private internal storage take the same authority string.
        mFileManager.addModel(new InternalPublicModel(context, mFileManager, FILE_PROVIDER_AUTHORITY));
        mFileManager.addModel(new InternalPrivateModel(context, mFileManager, FILE_PROVIDER_AUTHORITY));
        // The SD card model comes from a factory and is wrapped in SdCardStorage before
        // registration.
        mFileManager.addModel(new SdCardStorage(mFileManager,
                SdCardModelFactory.create(context, FILE_PROVIDER_AUTHORITY)));

        // Memory-only
        mMemoryModelManager = new MemoryModelManager(context, MODEL_VERSION);
        // These models are held only by the memory manager; no database, preference or file
        // manager keeps them.
        mMemoryModelManager.addModel(new RecorderModel(mMemoryModelManager));
        mMemoryModelManager.addModel(new SelectionModel(mMemoryModelManager));
        mMemoryModelManager.addModel(new PlayerModel(mMemoryModelManager));
        mMemoryModelManager.addModel(new PendingMoveModel(mMemoryModelManager));
    }

    /**
     * The cast throws ClassCastException if the model registered under this name is of another
     * class; the same holds for each getter below.
     */
    public EntryModel getEntryModel() {
        return (EntryModel) mDbManager.getModel(EntryModel.MODEL_NAME);
    }

    public AccountModel getAccountModel() {
        return (AccountModel) mDbManager.getModel(AccountModel.MODEL_NAME);
    }

    public SettingsModel getSettingsModel() {
        return (SettingsModel) mPreferenceManager.getModel(SettingsModel.MODEL_NAME);
    }

    public InternalPublicModel getInternalPublicModel() {
        return (InternalPublicModel) mFileManager.getModel(InternalPublicModel.MODEL_NAME);
    }

    public InternalPrivateModel getInternalPrivateModel() {
        return (InternalPrivateModel) mFileManager.getModel(InternalPrivateModel.MODEL_NAME);
    }

    public OperationModel getOperationModel() {
        return (OperationModel) mDbManager.getModel(OperationModel.MODEL_NAME);
    }

    public RecorderModel getRecorderModel() {
        return (RecorderModel) mMemoryModelManager.getModel(RecorderModel.MODEL_NAME);
    }

    public SelectionModel getSelectionModel() {
        return (SelectionModel) mMemoryModelManager.getModel(SelectionModel.MODEL_NAME);
    }

    public PlayerModel getPlayerModel() {
        return (PlayerModel) mMemoryModelManager.getModel(PlayerModel.MODEL_NAME);
    }

    public TimelineView getTimelineModel() {
        return (TimelineView) mDbManager.getModel(TimelineView.MODEL_NAME);
    }

    /**
     * SD card storage is looked up through the file manager, where it was registered.
     */
    public SdCardStorage getSdCardStorage() {
        return (SdCardStorage) mFileManager.getModel(SdCardStorage.MODEL_NAME);
    }

    public PendingMoveModel getPendingMoveModel() {
        return (PendingMoveModel) mMemoryModelManager.getModel(PendingMoveModel.MODEL_NAME);
    }

}
