/*
 * Builds a RecorderData snapshot from the app model in the background. It holds the recorder
 * status, current entry and microphone provider, the audio mode and format, and the most recent
 * save operation with the entry it produced. Content observers on the recorder, settings, entry
 * and operation URIs make any change there start a new load.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioModeResource;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * {@code SupportDataLoader} providing {@code RecorderData} for the recorder
 */
public class RecorderLoader extends SupportDataLoader<RecorderData> {

    public RecorderLoader(Context context) {
        super(context);
    }

    @Override
    protected RecorderData loadData() {
        Thread.currentThread().setName(this.getClass().getName());

        RecorderData data = new RecorderData();

        RecorderInfo recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();

        data.status = recorderInfo.getStatus();
        data.entry = recorderInfo.getEntry();
        data.microphoneProvider = recorderInfo.getMicrophoneProvider();

        short audioMode;
        AudioFormat audioFormat;

        // While an entry is being recorded, its own channels and format are used; otherwise the
        // values come from the settings model.
        if (data.entry != null) {
            audioMode = data.entry.getChannels();
            audioFormat = data.entry.getFormat();
        } else {
            audioMode = AuReApp.getModel().getSettingsModel().getAudioMode();
            audioFormat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        }

        data.mode = AudioModeResource.fromChannels(audioMode);
        data.audioFormat = AudioFormatResource.fromAudioFormat(audioFormat);
        Cursor cursor = AuReApp.getModel().getOperationModel().getOperations(OperationType.SAVE_FILE);
        try {
            // Only the first row is read; with no row, saveOperation and lastRecordedEntry stay
            // null and the adapter keeps its previous last entry.
            if (cursor != null && cursor.moveToFirst()) {
                data.saveOperation = AuReApp.getModel().getOperationModel().fromCursor(cursor);
                data.lastRecordedEntry = AuReApp.getModel().getEntryModel().getEntry(data.saveOperation.getReturnedUri());
            }
        } finally {
            // Closed in finally so that an exception while reading does not leave the cursor open;
            // nothing from the cursor outlives this method.
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    @Override
    public RecorderData loadInBackground() {
        Context ctx = getContext().getApplicationContext();
        // Unregistering first keeps the observer from being registered again on every load.
        ctx.getContentResolver().unregisterContentObserver(mObserver);
        registerContentObserver(null, mObserver);
        return loadData();
    }

    @Override
    protected void registerContentObserver(RecorderData data, ContentObserver observer) {
        ContentResolver cr = getContext().getApplicationContext().getContentResolver();
        // Passing false means a change notified on a descendant of these URIs does not trigger the
        // observer; only the exact URIs and their ancestors do.
        cr.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, observer);
        cr.registerContentObserver(AuReApp.getModel().getSettingsModel().getUri(), false, observer);
        cr.registerContentObserver(AuReApp.getModel().getEntryModel().getUri(), false, observer);
        cr.registerContentObserver(AuReApp.getModel().getOperationModel().getUri(), false, observer);
    }

    @Override
    public void release(RecorderData data) {
        // Do nothing
    }
}
