package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * Enum to specify the rows in the general settings UI, in the order GeneralListLoader builds them.
 */
public enum GeneralSettings {

    /** The file storage row. */
    FILE_STORAGE(R.string.AURE_SETTINGS_FILE_STORAGE,
                 R.drawable.ic_settings_file_storage_selector),

    /** The microphone test row; its icon greys out while it is disabled. */
    MICROPHONE_TEST(R.string.AURE_DIALOG_TITLE_MICROPHONE_TEST,
                    R.drawable.ic_settings_microphone_test_selector);

    private final int mNameId;
    private final int mIconId;

    /**
     * The constructor.
     *
     * @param nameId The resource id of the name in the view.
     * @param iconId The resource id of the icon in the view.
     */
    GeneralSettings(int nameId, int iconId) {
        mNameId = nameId;
        mIconId = iconId;
    }

    /**
     * Returns the resource id of the name.
     *
     * @return The resource id of the name.
     */
    public int getNameId() {
        return mNameId;
    }

    /**
     * Returns the resource id of the icon.
     *
     * @return The resource id of the icon.
     */
    public int getIconId() {
        return mIconId;
    }
}
