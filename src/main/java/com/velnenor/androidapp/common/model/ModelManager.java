package com.velnenor.androidapp.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a set of models by name, and hands its create, upgrade and downgrade events to each of
 * them in the order they were added.
 */
public class ModelManager {

    /**
     * Preferences file keeping the version each manager last created or upgraded its models to.
     */
    private static final String VERSION_PREFERENCES = "model_manager_versions";

    private final Context mContext;

    private final String mName;

    private final int mVersion;

    private final Map<String, Model> mModels = new LinkedHashMap<>();

    /**
     * @param context the context to use.
     * @param name the name of the manager (e.g. the database file name).
     * @param version the version of the models.
     */
    public ModelManager(Context context, String name, int version) {
        mContext = context;
        mName = name;
        mVersion = version;
    }

    public Context getContext() {
        return mContext;
    }

    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Adds a model, found afterwards by {@link Model#getModelName()}.
     */
    public void addModel(Model model) {
        synchronized (mModels) {
            mModels.put(model.getModelName(), model);
        }
        model.onAttachModel();
    }

    /**
     * @return the model of that name, or null.
     */
    public Model getModel(String name) {
        synchronized (mModels) {
            return mModels.get(name);
        }
    }

    private Model[] getModels() {
        synchronized (mModels) {
            return mModels.values().toArray(new Model[0]);
        }
    }

    public void onCreateModel() {
        for (Model model : getModels()) {
            model.onCreateModel();
        }
    }

    public void onModelCreated() {
        for (Model model : getModels()) {
            model.onModelCreated();
        }
    }

    public void onUpgradeModel(int oldVersion, int newVersion) {
        for (Model model : getModels()) {
            model.onUpgradeModel(oldVersion, newVersion);
        }
    }

    public void onDowngradeModel(int oldVersion, int newVersion) {
        for (Model model : getModels()) {
            model.onUpgradeModel(oldVersion, newVersion);
        }
    }

    /**
     * Creates the models when this manager has no stored version, upgrades or downgrades them
     * when the stored version differs, then stores the current version. The models are told they
     * are open on every call.
     */
    protected void checkVersion() {
        SharedPreferences preferences =
                mContext.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        int storedVersion = preferences.getInt(mName, 0);
        if (storedVersion == 0) {
            onCreateModel();
        } else if (storedVersion < mVersion) {
            onUpgradeModel(storedVersion, mVersion);
        } else if (storedVersion > mVersion) {
            onDowngradeModel(storedVersion, mVersion);
        }
        if (storedVersion != mVersion) {
            preferences.edit().putInt(mName, mVersion).apply();
        }
        onModelCreated();
    }
}
