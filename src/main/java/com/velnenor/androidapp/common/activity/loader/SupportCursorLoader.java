package com.velnenor.androidapp.common.activity.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

/**
 * A loader that queries the ContentResolver and returns a Cursor.
 * This class implements the Loader protocol in a standard way for
 * querying cursors, re-querying them as the content provider changes its data.
 */
public abstract class SupportCursorLoader extends SupportDataLoader<Cursor> {
    /**
     * Instantiates and configures a loader for a particular query.
     * 
     * @param context The context.
     */
    public SupportCursorLoader(Context context) {
        // Nothing to set up here; the query itself lives in doQuery.
        super(context);
    }

    @Override
    protected Cursor loadData() {
        // Delegates to doQuery on the background thread.
        return doQuery();
    }

    /**
     * Runs the query on a background thread and returns the Cursor.
     *
     * @return A Cursor with the result of the query, possibly null.
     */
    protected abstract Cursor doQuery();

    @Override
    protected void registerContentObserver(Cursor data, ContentObserver observer) {
        // A null result gets no observer, so no reload follows later data changes.
        if (data != null) {
            data.registerContentObserver(mObserver);
        }
    }

    @Override
    public void release(Cursor data) {
        // Null and already closed cursors are skipped, so release can be called more than once.
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
