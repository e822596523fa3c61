package com.velnenor.androidapp.common.model.preference;

import android.content.Context;

import com.velnenor.androidapp.common.model.ModelManager;

/**
 * Manages the PreferenceModels, each kept in a SharedPreferences file of its own.
 */
public class PreferenceManager extends ModelManager {

    /**
     * @param context the context to use.
     * @param version the version of the models.
     */
    public PreferenceManager(Context context, int version) {
        super(context, context.getPackageName(), version);
    }
}
