package com.velnenor.androidapp.common.activity.adapter;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * Adapter that owns one loader in a framework LoaderManager (an activity's or a watch control's)
 * and hands each result of it to {@link #update(Context, Object)}. Several adapters may share one
 * LoaderManager: each adapter class gets its own loader id.
 *
 * @param <T> The type of the data loaded.
 */
public abstract class DataAdapter<T> implements LoaderManager.LoaderCallbacks<T> {

    private final Context mContext;

    private final LoaderManager mLoaderManager;

    /**
     * Derived from the adapter class, so a recreated adapter finds its retained loader again.
     */
    private final int mLoaderId;

    /**
     * Creates the adapter.
     *
     * @param context The context given to update and onCreateLoader, usually the activity.
     * @param loaderManager The LoaderManager that holds the loader.
     */
    public DataAdapter(Context context, LoaderManager loaderManager) {
        mContext = context;
        mLoaderManager = loaderManager;
        mLoaderId = getClass().getName().hashCode();
    }

    /**
     * Starts the loader, or connects to it if it already exists.
     */
    public void initLoader() {
        mLoaderManager.initLoader(mLoaderId, null, this);
    }

    /**
     * Stops and destroys the loader; nothing happens if there is none.
     */
    public void destroyLoader() {
        mLoaderManager.destroyLoader(mLoaderId);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return onCreateLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        update(mContext, data);
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        // The views keep the last data shown.
    }

    /**
     * Shows newly loaded data.
     *
     * @param context The context given to the constructor.
     * @param data The loaded data.
     */
    protected abstract void update(Context context, T data);

    /**
     * Creates the loader of this adapter.
     *
     * @param context The context given to the constructor.
     * @return The loader.
     */
    protected abstract DataLoader<T> onCreateLoader(Context context);
}
