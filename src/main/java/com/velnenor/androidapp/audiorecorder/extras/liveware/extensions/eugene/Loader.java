package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.velnenor.androidapp.common.command.AsyncCommand;

/**
 * Simple observer that reloads data when a content provider changes.
 *
 * @param <T> The object returned from the loader.
 */
public abstract class Loader<T> extends ContentObserver {
    private final Context mContext;
    private Looper mLooper;

    /**
     * Creates a Loader whose change callbacks run on the given looper.
     * @param looper Looper used for change callbacks.
     * @param context Context of your control to register your observer.
     */
    public Loader(Looper looper, Context context) {
        // Change callbacks run on the thread of the given looper.
        super(new Handler(looper));
        mContext = context;
        mLooper = looper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        initLoader();
    }

    /**
     * Called when the loader should be initialized.
     */
    public void initLoader() {
        // initLoader runs again on every onChange. Unregistering first keeps the observer from
        // piling up registrations.
        unregisterContentObserver();
        // Load data.
        LoaderCommand command = new LoaderCommand(mContext) ;
        // Hands loading to LoaderCommand. Its loadInBackground result reaches onLoadFinish from
        // onPostExecute.
        command.start();
        registerContentObserver(this);
    }

    /**
     * Called when the loader should be cleared.
     */
    public void destroyLoader() {
        unregisterContentObserver();
        // Quits the looper passed to the constructor, so that looper must belong to this loader
        // alone. A second call skips the quit.
        if (mLooper != null) {
            mLooper.quit();
            mLooper = null;
        }
    }


    /**
     * Called to unregister a content observer.
     */
    public void unregisterContentObserver() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * Perform registration of content changes to the implementation of receiver.
     * @param contentObserver ContentObserver.
     */
    public abstract void registerContentObserver(ContentObserver contentObserver);




    /**
     * Async command that handles loading of passed objects.
     */
    private class LoaderCommand extends AsyncCommand {

        private T mData;

        public LoaderCommand(Context context) {
            super(context, null);
        }

        @Override
        protected boolean execute() {
            // Held for onPostExecute. onLoadFinish gets this value even when it is null.
            mData = loadInBackground();
            return true;
        }

        @Override
        protected void onPostExecute(boolean result) {
            super.onPostExecute(result);
            onLoadFinish(mData);
        }
    }

    /**
     * Called when the loader has finished loading.
     * @param data T loaded object.
     */
    public abstract void onLoadFinish(T data);

    /**
     * Loads data in the background.
     * @return T loaded object.
     */
    public abstract T loadInBackground();
}
