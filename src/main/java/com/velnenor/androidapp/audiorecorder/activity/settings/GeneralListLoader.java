/*
 * Builds the general settings rows as an in-memory MatrixCursor rather than a database query. It
 * adds one row for file storage, whose description is the display name of the currently chosen
 * storage provider, and one for the microphone test with an empty description. The cursor is tied
 * to the settings model URI, and the loader's observer is also registered on the player and
 * recorder URIs, so a change to any of those three reloads the rows. fromCursor converts the
 * current row back into GeneralData for the adapter.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.resources.GeneralSettings;
import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.activity.loader.SupportCursorLoader;

/**
 * Used for providing a list of the different settings types for each row
 * in the grid view Settings.
 */
public class GeneralListLoader extends SupportCursorLoader {
    private static final String CURSOR_COLUMN_NAME = "name";

    private static final String CURSOR_COLUMN_DESCRIPTION = "description";

    private static final String CURSOR_COLUMN_ICON = "icon";

    private static final String CURSOR_COLUMN_ID = "_id";

    /**
     * Position before the first row, so a caller's first moveToNext lands on row 0.
     */
    private static final int BEFORE_START = -1;

    /**
     * The row ids 0 and 1 equal the adapter's FILE_STORAGE_POSITION and
     * MICROPHONE_TEST_LIST_POSITION.
     */
    private static final int ID_FILE_STORAGE = 0;

    private static final int ID_MICROPHONE_TEST = 1;

    private static final String EMPTY_VALUE = "";

    /**
     * Creates a new GeneralListLoader.
     *
     * @param context
     *            The context that the Loader should run in.
     */
    public GeneralListLoader(final Context context) {
        super(context);
    }

    @Override
    protected Cursor doQuery() {
        Context context = getContext();
        MatrixCursor settingsCursor = new MatrixCursor(new String[]{
                CURSOR_COLUMN_ID,
                CURSOR_COLUMN_NAME,
                CURSOR_COLUMN_DESCRIPTION,
                CURSOR_COLUMN_ICON});

        SettingsModel settingsModel = AuReApp.getModel().getSettingsModel();
        ProviderType currentChoice = settingsModel.getFileStorageLocation();
        // Throws if the stored location has no ProviderTypeResource constant of the same name. For
        // SDCARD the description becomes the AURE_TEXT_AUDIO_TYPE_SDCARD string.
        ProviderTypeResource resources = ProviderTypeResource.fromProviderType(currentChoice);

        // Every value is stored as a String. The icon id is written with String.valueOf and read
        // back by getInt in fromCursor, which MatrixCursor parses from the string.
        settingsCursor.addRow(new String[] {String.valueOf(ID_FILE_STORAGE),
                context.getString(GeneralSettings.FILE_STORAGE.getNameId()),
                context.getString(resources.stringId()),
                String.valueOf(GeneralSettings.FILE_STORAGE.getIconId())});

        /*
            If any other general Settings need to be added, this is the place.
         */

        settingsCursor.addRow(new String[] {String.valueOf(ID_MICROPHONE_TEST),
                context.getString(GeneralSettings.MICROPHONE_TEST.getNameId()),
                EMPTY_VALUE,
                String.valueOf(GeneralSettings.MICROPHONE_TEST.getIconId())});

        settingsCursor.moveToPosition(BEFORE_START);
        // Lets a notifyChange on the settings model URI, such as after the storage location
        // changes, reach observers of this cursor.
        settingsCursor.setNotificationUri(context.getContentResolver(), settingsModel.getUri());
        return settingsCursor;
    }

    public GeneralData fromCursor(final Cursor cursor) {
        GeneralData generalData = new GeneralData();
        // A null cursor yields a GeneralData with no fields set; otherwise values are read from
        // the cursor's current row.
        if (cursor != null) {
            int name = cursor.getColumnIndex(CURSOR_COLUMN_NAME);
            int description = cursor.getColumnIndex(CURSOR_COLUMN_DESCRIPTION);
            int icon = cursor.getColumnIndex(CURSOR_COLUMN_ICON);

            generalData.setName(cursor.getString(name));
            generalData.setDescription(cursor.getString(description));
            generalData.setIconId(cursor.getInt(icon));
        }
        return generalData;
    }

    @Override
    protected void registerContentObserver(final Cursor cursor, final ContentObserver observer) {
        super.registerContentObserver(cursor, observer);
        AuReModel model = AuReApp.getModel();
        ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
        // Recorder and player state decide the microphone test row's enabled state, so their
        // changes must reload the rows too. Passing false limits notification to these exact URIs.
        contentResolver.registerContentObserver(model.getPlayerModel().getUri(), false, observer);
        contentResolver.registerContentObserver(model.getRecorderModel().getUri(), false, observer);
    }
}
