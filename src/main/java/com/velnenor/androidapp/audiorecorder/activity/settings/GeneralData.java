package com.velnenor.androidapp.audiorecorder.activity.settings;

/**
 * One row of the general settings, as GeneralListLoader reads it from its cursor.
 */
public class GeneralData {

    private String mName;

    private String mDescription;

    private int mIconId;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * @return The drawable resource id of the row's icon.
     */
    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }
}
