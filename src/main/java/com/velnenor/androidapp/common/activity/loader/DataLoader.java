package com.velnenor.androidapp.common.activity.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

/**
 * The DataLoader is the implementation of AsyncTaskLoader that are able to 
 * retrieve any data and take care of the registered content observer for any
 * data holding the ContentObserver interface. The DataLoader also provides a 
 * method to release the result and be sure to be called when the loader is 
 * reseting.
 *
 * @param <T> The type of the data to return
 */
public abstract class DataLoader<T> extends AsyncTaskLoader<T> {
    /**
     * Last delivered result, kept so it can be redelivered on restart and released when replaced
     * or on reset.
     */
    protected T mData;
    protected final ForceLoadContentObserver mObserver =
            new ForceLoadContentObserver();
    protected final ContentResolver mContentResolver;

    /**
     * Instantiates and configures a loader for a particular query.
     * 
     * @param context The context.
     */
    public DataLoader(Context context) {
        // The application context keeps a long-lived loader from holding on to an activity.
        super(context.getApplicationContext());
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * Get the content resolver.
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
        final T data = loadData();

        // Runs after loadData, so the observer is removed from the resolver before it is attached
        // to the new result.
        getContext().getApplicationContext().getContentResolver().
                unregisterContentObserver(mObserver);
        registerContentObserver(data, mObserver);

        return data;
    }

    /**
     * Register the content observer on the cursor.
     * @param data The data returned by the loadData method.
     * @param observer The loader's content observer.
     */
    protected abstract void registerContentObserver(T data, ContentObserver observer);

    /**
     * Release the result returned by the loader from it dependencies
     * on the content observer.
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
        // A result that arrives after reset is never stored, so it must be released here.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            release(data);
            return;
        }

        // The new result is stored and delivered before the old one is released, so the receiver
        // never sees released data. The old one is released only when it is a different instance,
        // so redelivering mData from onStartLoading does not close what was just delivered.
        T oldData = mData;
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Release the old data.
        if (oldData != data) {
            release(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(mData);
        }

        // takeContentChanged reports and clears a change the observer saw while stopped; having no
        // cached data also forces a load.
        if (takeContentChanged() || mData == null) {
            // If the data has changed since the last time it was loaded
            // tells the loader to warn it wants to load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(T data) {
        // A cancelled load's result is never delivered, so it is released here.
        release(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped.
        onStopLoading();
        getContext().getApplicationContext().getContentResolver().
                unregisterContentObserver(mObserver);

        // At this point we can release the resources associated with 'data'.
        release(mData);
        // With mData cleared, the next start runs a fresh load.
        mData = null;
    }
}
