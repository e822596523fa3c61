package com.velnenor.androidapp.common.model;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A model of data, kept by a {@link ModelManager}. Its {@link #getUri()} is the key under which
 * changes are announced to {@link android.database.ContentObserver}s.
 */
public abstract class Model {

    /**
     * Told when another model announces a change.
     */
    public interface NotifyChangeListener {
        void onAddNotifyChange();
    }

    private final ModelManager mManager;

    /**
     * Re-entrant, so a method holding the lock may call others that take it.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    private final List<NotifyChangeListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * @param manager the manager this model belongs to.
     */
    public Model(ModelManager manager) {
        mManager = manager;
    }

    public Context getContext() {
        return mManager.getContext();
    }

    /**
     * @return the unique name of this model in its manager.
     */
    public abstract String getModelName();

    /**
     * @return the content uri of this model, e.g. content://[package]/entry. The model name is
     *         one encoded path segment, so no model's uri lies under another's.
     */
    public Uri getUri() {
        return new Uri.Builder().scheme("content").authority(getContext().getPackageName())
                .appendPath(getModelName()).build();
    }

    /**
     * Tells the listeners and the observers of {@link #getUri()} that this model has changed.
     */
    public void addNotifyChange() {
        for (NotifyChangeListener listener : mListeners) {
            listener.onAddNotifyChange();
        }
        addNotifyChange(getUri());
    }

    /**
     * Tells the observers of the uri that it has changed.
     */
    public void addNotifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    public void addNotifyChangeListener(NotifyChangeListener listener) {
        mListeners.add(listener);
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }

    /**
     * Creates the model's storage.
     */
    public abstract void onCreateModel();

    /**
     * Deletes the model's storage.
     */
    public abstract void onDeleteModel();

    /**
     * Called when the manager's version differs from the stored one. By default the model is
     * deleted and created again.
     */
    public void onUpgradeModel(int oldVersion, int newVersion) {
        onDeleteModel();
        onCreateModel();
    }

    /**
     * Called each time the manager has created, upgraded or opened its models.
     */
    public void onModelCreated() {
    }

    /**
     * Called when the model is added to its manager, after the models added before it.
     */
    public void onAttachModel() {
    }
}
