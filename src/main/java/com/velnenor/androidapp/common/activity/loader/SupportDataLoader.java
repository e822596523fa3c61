package com.velnenor.androidapp.common.activity.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.support.v4.content.AsyncTaskLoader;

/**
 * The DataLoader is the implementation of AsyncTaskLoader that are able to
 * retrieve any data and take care of the registered content observer for any
 * data holding the ContentObserver interface. The DataLoader also provides a
 * method to release the result and be sure to be called when the loader is
 * reseting.
 *
 * @param <T> The type of the data to return
 */
public abstract class SupportDataLoader<T> extends AsyncTaskLoader<T> {
    protected final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    protected final ContentResolver mContentResolver;
    /**
     * Last delivered result, redelivered on restart and released when replaced or on reset.
     */
    protected T mData;

    /**
     * Instantiates and configures a loader for a particular query.
     *
     * @param context The context.
     */
    public SupportDataLoader(Context context) {
        // Holding only the application context keeps the loader from pinning an activity.
        super(context.getApplicationContext());
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Get the content resolver.
     *
     * @return The content resolver from the application context.
     */
    protected ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * Runs the query on a background thread and returns the data.
     *
     * @return Any kind of data, can be a cursor.
     */
    protected abstract T loadData();

    @Override
    public T loadInBackground() {
        T data = loadData();

        // Done after loadData so the observer leaves the resolver before it is attached to the new
        // result.
        getContext().getApplicationContext().getContentResolver().
                unregisterContentObserver(mObserver);
        registerContentObserver(data, mObserver);

        return data;
    }

    /**
     * Register the content observer on the cursor.
     *
     * @param data The data returned by the loadData method.
     * @param observer The loader's content observer.
     */
    protected abstract void registerContentObserver(T data, ContentObserver observer);

    /**
     * Release the result returned by the loader from it dependencies
     * on the content observer.
     *
     * @param data The data.
     */
    public abstract void release(T data);

    /**
     * Delivers the loaded data if the loader is started. If some data was
     * already obtained earlier by this Loader it will be released with
     * {@link #release}.
     */
    @Override
    public void deliverResult(T data) {
        // A result arriving after reset is not kept and would otherwise leak.
        if (isReset()) {
            release(data);
            return;
        }

        // Store first, deliver, then release the old result.
        T oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The same instance is not released, because onStartLoading redelivers mData itself.
        if (oldData != data) {
            release(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        // Reload when the observer flagged a change while stopped, or when nothing is cached yet.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(T data) {
        // A cancelled load never reaches deliverResult, so its result is released here.
        release(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        getContext().getApplicationContext().getContentResolver().
                unregisterContentObserver(mObserver);
        release(mData);
        // Cleared so the next start forces a new load.
        mData = null;
    }

}
