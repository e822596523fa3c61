package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * Enum to specify the rows in the information settings UI. The enum provides
 * access to the different views of the information rows.
 */
public enum InformationSettings {

    /** The legal information row. */
    DESCRIPTION_LEGAL(R.string.AURE_SETTINGS_DESCRIPTION_LEGAL,
                      R.drawable.ic_settings_description_legal_selector,
                      R.string.AURE_CONTENT_DESCRIPTION),

    /** The version row. */
    TITLE_VERSION(R.string.AURE_SETTINGS_TITLE_VERSION,
                  R.drawable.ic_settings_title_version_selector,
                  R.string.AURE_SETTINGS_SUMMARY_VERSION);

    private final int mNameId;
    private final int mIconId;
    /**
     * For DESCRIPTION_LEGAL this is a content description string. For TITLE_VERSION it is the
     * version summary string. getDescriptionId returns whichever was given.
     */
    private final int mDescriptionId;

    /**
     * The constructor.
     *
     * @param nameId The resource id of the name in the view.
     * @param iconId The resource id of the icon in the view.
     * @param descriptionId The resource id of the content description.
     */
    InformationSettings(int nameId, int iconId, int descriptionId) {
        // All three ids are used as given. Nothing checks that they point to strings or drawables
        // of the expected kind.
        mNameId = nameId;
        mIconId = iconId;
        mDescriptionId = descriptionId;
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

    /**
     * Returns the resource id of the content description.
     *
     * @return The resource id of the content description.
     */
    public int getDescriptionId() {
        return mDescriptionId;
    }
}
