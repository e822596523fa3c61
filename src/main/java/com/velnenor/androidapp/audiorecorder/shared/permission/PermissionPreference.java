/*
 * Persists a boolean "requested" flag per permission name in a private shared preferences file, so
 * a first request can be told apart from a repeat across app restarts.
 */
package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class to interface with the Shared Preference store.
 */
public class PermissionPreference {

    private static final String PREF_NAME = "permission";
    private final SharedPreferences mPreference;

    /**
     * Create a Preference object.
     */
    public PermissionPreference(Context context) {
        mPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean wasPermissionRequested(String name) {
        // Names never stored read as false, that is, not requested yet.
        return mPreference.getBoolean(name, false);
    }

    public void setPermissionRequested(String... permissions) {
        SharedPreferences.Editor editor = mPreference.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
