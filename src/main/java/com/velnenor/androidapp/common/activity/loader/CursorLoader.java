package com.velnenor.androidapp.common.activity.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

/**
 * A loader that queries the ContentResolver and returns a Cursor. This class
 * implements the Loader protocol in a standard way for querying cursors,
 * re-querying them as the content provider changes its data. It also clean the 
 * cursor and unregister the content observer when the loader is reset.
 */
public abstract class CursorLoader extends DataLoader<Cursor> {
    /**
     * Instantiates and configures a loader for a particular query.
     * 
     * @param context The context.
     */
    public CursorLoader(Context context) {
        // Nothing to set up here; the query itself lives in doQuery.
        super(context);
    }

    @Override
    protected Cursor loadData() {
        // Delegates to doQuery, which runs on the loader's background thread.
        return doQuery();
    }

    /**
     * Runs the query on a background thread and returns the Cursor.
     *
     * @return A Cursor which contains the result of the query, possibly null.
     */
    protected abstract Cursor doQuery();

    @Override
    protected void registerContentObserver(Cursor data, ContentObserver observer) {
        // A null query result gets no observer, so no reload follows later data changes.
        if (data != null) {
            data.registerContentObserver(mObserver);
        }
    }

    @Override
    public void release(Cursor data) {
        // Closes only a cursor that is still open; null is accepted because deliverResult and
        // onReset may pass it.
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
