/*
 * Reads and writes the app's settings through the SharedPreferences returned by the inherited
 * getPreferences. Each getter supplies a default when its key is absent, and each setter that
 * edits preferences saves with apply() and then calls addNotifyChange. Enum settings are stored by
 * name() and read back with valueOf, which throws IllegalArgumentException if a stored name
 * matches no constant. The file storage location keeps one step of history: setLocationFileStorage
 * saves the current value as the previous one, and updateToPreviousFileStorageLocation writes it
 * back. Whether the wizard is shown depends on both a stored preference and an in-memory flag held
 * by this instance.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.network.DataTransferMode;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.model.preference.PreferenceManager;
import com.velnenor.androidapp.common.model.preference.PreferenceModel;

/**
 * Model for preferences.
 *
 */
public class SettingsModel extends PreferenceModel {

    /**
     * Name of this model.
     */
    public static final String MODEL_NAME = "preferences";

    private static final String SETTING_AUDIO_QUALITY = "setting_audio_quality";

    private static final String SETTING_AUDIO_MODE = "setting_audio_mode";

    private static final String SETTING_BLUETOOTH_ADDRESS = "setting_bluetooth_address";

    private static final String SETTING_DATA_TRANSFER = "setting_data_transfer";

    private static final String SETTING_FILE_STORAGE = "setting_file_storage";

    private static final String SETTING_EXTERNAL_FILE_LOCATION = "setting_external_file_location";

    private static final String SETTING_PREVIOUS_FILE_STORAGE = "setting_previous_file_storage";

    private static final String SHOW_WIZARD = "show_wizard";

    private static final String DEFAULT_AUDIO_QUALITY = AudioFormat.WAV.name();

    /**
     * The audio mode is stored as text, so this default is a string that getAudioMode parses into
     * a short.
     */
    private static final String DEFAULT_AUDIO_MODE = "2";

    /**
     * Used as a default so that isFileStorageChosen can tell a missing key apart from a stored
     * value.
     */
    private static final String EMPTY = "";

    /**
     * Not persisted; it starts as false in every new instance of this model.
     */
    private boolean mWizardWasDisplayed = false;

    /**
     * Constructor, inject dependencies here.
     *
     * @param context The context
     * @param preferenceManager Injected preference manager
     *
     */
    public SettingsModel(Context context, PreferenceManager preferenceManager) {
        super(context, preferenceManager);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @WorkerThread
    public AudioFormat getAudioQuality() {
        String qualityString = getPreferences().getString(SETTING_AUDIO_QUALITY, DEFAULT_AUDIO_QUALITY);
        return AudioFormat.valueOf(qualityString);
    }

    @WorkerThread
    public short getAudioMode() {
        // setAudioMode stores String.valueOf(mode), so 2 is kept as "2" and parsed back; a stored
        // value that is not a valid short throws NumberFormatException.
        return Short.parseShort(getPreferences().getString(SETTING_AUDIO_MODE, DEFAULT_AUDIO_MODE));
    }

    @WorkerThread
    public String getBluetoothAddress() {
        return getPreferences().getString(SETTING_BLUETOOTH_ADDRESS, null);
    }

    @WorkerThread
    public boolean shouldShowWizard() {
        // True only when the stored flag, which defaults to true, is set and this instance has not
        // been marked as having displayed the wizard; for example, a stored true with
        // mWizardWasDisplayed true gives false.
        return getPreferences().getBoolean(SHOW_WIZARD, true) && !mWizardWasDisplayed;
    }

    @WorkerThread
    public void setAudioQuality(AudioFormat audioFormat) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_AUDIO_QUALITY, audioFormat.name());
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public void setAudioMode(short mode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_AUDIO_MODE, String.valueOf(mode));
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public void setBluetoothAddress(String bluetoothAddress) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_BLUETOOTH_ADDRESS, bluetoothAddress);
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public void setDataTransferMode(DataTransferMode dataTransferMode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_DATA_TRANSFER, dataTransferMode.name());
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public ProviderType getFileStorageLocation() {
        // When no location is stored, the default is PUBLIC, so this getter cannot show whether a
        // choice was made; isFileStorageChosen checks that.
        String fileStorageType = getPreferences().getString(SETTING_FILE_STORAGE,
                ProviderType.PUBLIC.name());
        return ProviderType.valueOf(fileStorageType);
    }

    @WorkerThread
    private ProviderType getPreviousFileStorageLocation() {
        // The default is the current location, so when no previous value is stored, restoring the
        // previous location rewrites the current one and still triggers a notification.
        String previousFileStorageType =
                getPreferences().getString(SETTING_PREVIOUS_FILE_STORAGE, getFileStorageLocation().name());
        return ProviderType.valueOf(previousFileStorageType);
    }

    @WorkerThread
    public void updateToPreviousFileStorageLocation() {
        ProviderType previousProviderType = getPreviousFileStorageLocation();
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_FILE_STORAGE, previousProviderType.name());
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public void setLocationFileStorage(ProviderType fileLocation) {
        // The active location is read before the edit so that the previous key receives the old
        // value. For example, with PUBLIC active, setting another location stores that location
        // and records PUBLIC as previous; setting PUBLIC again makes both keys PUBLIC.
        ProviderType activeProviderType = getFileStorageLocation();
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_FILE_STORAGE, fileLocation.name());
        editor.putString(SETTING_PREVIOUS_FILE_STORAGE, activeProviderType.name());
        editor.apply();
        addNotifyChange();
    }

    @WorkerThread
    public void setShowWizard(boolean showWizard) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(SHOW_WIZARD, showWizard);
        editor.apply();
        addNotifyChange();
    }

    /**
     * Updates if the recording wizard was already dismissed or not.
     *
     * @param wizardWasDisplayed Was it displayed or not.
     */
    public void setWizardWasDisplayed(boolean wizardWasDisplayed) {
        // Kept only in memory; it changes the result of shouldShowWizard but writes nothing to
        // preferences.
        mWizardWasDisplayed = wizardWasDisplayed;
    }

    /**
     * Sets the external provider folder location.
     *
     * @param folder The location.
     */
    public void setExternalFileLocation(String folder) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SETTING_EXTERNAL_FILE_LOCATION, folder);
        editor.apply();
        addNotifyChange();
    }

    /**
     * Retrieves the external provider folder location.
     *
     * @return The location.
     */
    public String getExternalFileLocation() {
        // Returns an empty string when no folder has been set.
        return getPreferences().getString(SETTING_EXTERNAL_FILE_LOCATION, EMPTY);
    }

    /**
     * The empty override means the inherited onDeleteModel does not run for this model.
     */
    @Override
    public void onDeleteModel() {
        // Nothing to do here.
    }

    /**
     * Returns the preferred data sending mode.
     *
     * @return The chosen mode.
     */
    @WorkerThread
    public DataTransferMode getDataTransferMode() {
        String dataTransferMode = getPreferences().getString(SETTING_DATA_TRANSFER,
                DataTransferMode.WIFI_ONLY.name());
        // Defaults to WIFI_ONLY when no mode has been stored.
        return DataTransferMode.valueOf(dataTransferMode);
    }

    /**
     * Checks if the file storage location is already set.
     *
     * @return True if there has been chosen a location.
     */
    @WorkerThread
    public boolean isFileStorageChosen() {
        boolean value = true;
        // The key is read with an empty default, so the location counts as chosen once
        // setLocationFileStorage or updateToPreviousFileStorageLocation has written any value,
        // even though getFileStorageLocation reports PUBLIC before that.
        if (TextUtils.equals(getPreferences().getString(SETTING_FILE_STORAGE, EMPTY), EMPTY)) {
            value = false;
        }
        return value;
    }
}
