/*
 * Checks the app model's settings in three ways: their values on a fresh start, that changed
 * values are read back by a newly built AuReModel, and that each model's change notice reaches
 * only observers of its own uri. The shared model comes from AuReApp.getModel(). Each new
 * AuReModel(mContext) acts as the app after a restart, so whatever a setter writes must outlive
 * the object it was called on.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.network.DataTransferMode;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderModel;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings and the change notices of the app's models.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void settingsHaveDefaultsAndSurviveANewModel() {
        // Expected defaults are WAV quality, audio mode 2, public storage not yet marked as
        // chosen, the wizard shown, and transfers on Wi-Fi only.
        SettingsModel settings = AuReApp.getModel().getSettingsModel();
        assertEquals(AudioFormat.WAV, settings.getAudioQuality());
        assertEquals(2, settings.getAudioMode());
        assertEquals(ProviderType.PUBLIC, settings.getFileStorageLocation());
        assertFalse(settings.isFileStorageChosen());
        assertTrue(settings.shouldShowWizard());
        assertEquals(DataTransferMode.WIFI_ONLY, settings.getDataTransferMode());

        settings.setAudioQuality(AudioFormat.MR122);
        settings.setAudioMode((short) 1);
        // Setting the storage location also marks it as chosen, as isFileStorageChosen on the
        // reopened model shows.
        settings.setLocationFileStorage(ProviderType.PRIVATE);
        settings.setShowWizard(false);

        // A new model, as the app builds it after a restart.
        SettingsModel reopened = new AuReModel(mContext).getSettingsModel();
        assertEquals(AudioFormat.MR122, reopened.getAudioQuality());
        assertEquals(1, reopened.getAudioMode());
        assertEquals(ProviderType.PRIVATE, reopened.getFileStorageLocation());
        assertTrue(reopened.isFileStorageChosen());
        assertFalse(reopened.shouldShowWizard());
        // The storage chosen before is kept as the previous one.
        reopened.updateToPreviousFileStorageLocation();
        // A third model is built so the restored location is checked as stored, not as held in
        // memory by reopened.
        assertEquals(ProviderType.PUBLIC,
                new AuReModel(mContext).getSettingsModel().getFileStorageLocation());
    }

    @Test
    public void aChangeNotifiesTheObserversOfThatModelOnly() {
        SettingsModel settings = AuReApp.getModel().getSettingsModel();
        RecorderModel recorder = AuReApp.getModel().getRecorderModel();

        final List<Uri> settingsChanges = new ArrayList<>();
        final List<Uri> recorderChanges = new ArrayList<>();
        // Registered with notifyForDescendants false, so each observer sees only its model's exact
        // uri. With a null handler, onChange runs directly on the notifying thread instead of
        // being posted.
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
        // This is checked right after the setter returns, so the notice must already have been
        // delivered by then.
        assertEquals(List.of(settings.getUri()), settingsChanges);
        assertTrue(recorderChanges.isEmpty());

        recorder.updateModel(new RecorderInfo());
        assertEquals(List.of(recorder.getUri()), recorderChanges);
        // Still only the one wizard notice, so the recorder update did not notify the settings
        // uri.
        assertEquals(1, settingsChanges.size());
    }
}
