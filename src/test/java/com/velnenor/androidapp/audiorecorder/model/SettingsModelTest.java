package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.network.DataTransferMode;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.MemoryModelManager;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderModel;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.model.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings and memory models, built the way AuReModel builds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsModelTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private SettingsModel newSettingsModel() {
        PreferenceManager manager = new PreferenceManager(mContext, 10);
        manager.addModel(new SettingsModel(mContext, manager));
        return (SettingsModel) manager.getModel("preferences");
    }

    @Test
    public void settingsHaveDefaultsAndSurviveANewModel() {
        SettingsModel settings = newSettingsModel();
        assertEquals(AudioFormat.WAV, settings.getAudioQuality());
        assertEquals(2, settings.getAudioMode());
        assertEquals(ProviderType.PUBLIC, settings.getFileStorageLocation());
        assertFalse(settings.isFileStorageChosen());
        assertTrue(settings.shouldShowWizard());
        assertEquals(DataTransferMode.WIFI_ONLY, settings.getDataTransferMode());

        settings.setAudioQuality(AudioFormat.MR122);
        settings.setAudioMode((short) 1);
        settings.setLocationFileStorage(ProviderType.PRIVATE);
        settings.setShowWizard(false);

        SettingsModel reopened = newSettingsModel();
        assertEquals(AudioFormat.MR122, reopened.getAudioQuality());
        assertEquals(1, reopened.getAudioMode());
        assertEquals(ProviderType.PRIVATE, reopened.getFileStorageLocation());
        assertTrue(reopened.isFileStorageChosen());
        assertFalse(reopened.shouldShowWizard());
        // The storage chosen before is kept as the previous one.
        reopened.updateToPreviousFileStorageLocation();
        assertEquals(ProviderType.PUBLIC, newSettingsModel().getFileStorageLocation());
    }

    @Test
    public void aChangeNotifiesTheObserversOfThatModelOnly() {
        SettingsModel settings = newSettingsModel();
        MemoryModelManager memory = new MemoryModelManager(mContext, 10);
        memory.addModel(new RecorderModel(memory));
        RecorderModel recorder = (RecorderModel) memory.getModel("recorder");

        final List<Uri> settingsChanges = new ArrayList<>();
        final List<Uri> recorderChanges = new ArrayList<>();
        mContext.getContentResolver().registerContentObserver(settings.getUri(), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        settingsChanges.add(uri);
                    }
                });
        mContext.getContentResolver().registerContentObserver(recorder.getUri(), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        recorderChanges.add(uri);
                    }
                });

        settings.setShowWizard(false);
        assertEquals(List.of(settings.getUri()), settingsChanges);
        assertTrue(recorderChanges.isEmpty());

        recorder.updateModel(new RecorderInfo());
        assertEquals(List.of(recorder.getUri()), recorderChanges);
        assertEquals(1, settingsChanges.size());
    }
}
