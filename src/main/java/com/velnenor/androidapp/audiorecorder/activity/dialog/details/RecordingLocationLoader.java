/*
 * Loads the external file location from the app's settings model into a RecordingLocation. It
 * registers a content observer on the settings URI through the application context's resolver,
 * without descendant notifications. release has nothing to free, because the result holds only a
 * string.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * The RecordingLocationLoader is used to get the updated
 * external file location from the settings model.
 */
public class RecordingLocationLoader extends DataLoader<RecordingLocation> {

    public RecordingLocationLoader(Context context) {
        super(context);
    }

    @Override
    protected RecordingLocation loadData() {
        RecordingLocation location = new RecordingLocation();
        location.recordingLocation = AuReApp.getModel().getSettingsModel().getExternalFileLocation();
        return location;
    }

    @Override
    public void release(RecordingLocation data) {

    }

    @Override
    protected void registerContentObserver(RecordingLocation data, ContentObserver observer) {
        ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
        contentResolver.registerContentObserver(AuReApp.getModel().getSettingsModel().getUri(), false, observer);
    }
}
