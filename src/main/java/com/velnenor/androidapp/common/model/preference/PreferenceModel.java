package com.velnenor.androidapp.common.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnenor.androidapp.common.model.Model;

/**
 * Model kept in the private SharedPreferences file named after the model.
 */
public abstract class PreferenceModel extends Model {

    /**
     * @param context the context to use.
     * @param preferenceManager the manager of the model.
     */
    public PreferenceModel(Context context, PreferenceManager preferenceManager) {
        super(preferenceManager);
    }

    /**
     * @return the preferences of this model.
     */
    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getModelName(), Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences create their file on the first write, so nothing is done here.
     */
    @Override
    public void onCreateModel() {
    }
}
