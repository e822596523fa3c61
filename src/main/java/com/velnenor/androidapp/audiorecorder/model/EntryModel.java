package com.velnenor.androidapp.audiorecorder.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * Database model for Entries.
 *
 */
public class EntryModel extends HibernateTable<Entry> {

    /**
     * Name of the model.
     */
    public static final String MODEL_NAME = "entry";

    /**
     * Spaces on both sides let this sit between a column name and the next keyword, e.g. "uri" +
     * EQUALS_VALUE + "OR " gives "uri = ? OR ".
     */
    public static final String EQUALS_VALUE = " = ? ";

    /**
     * Newest entries first. The trailing space lets a clause such as " LIMIT 0,1" be appended
     * directly.
     */
    public static final String ORDER_BY_TIMESTAMP = "timestamp DESC ";

    /**
     * Constructor, inject dependencies here.
     *
     * @param context Context
     * @param databaseManager Injected database manager
     */
    public EntryModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, Entry.class);
    }

    /**
     * The row with the same uri is replaced, so uri acts as the entry's unique key and each uri
     * keeps one row.
     */
    @Override
    @WorkerThread
    public void insert(Entry entry) {
        // The lock is held for the whole replace and always released in finally, even if the write
        // throws.
        lock();
        try {
            ContentValues values = new ContentValues();
            String uri = entry.getUri();

            String selection = "uri" + EQUALS_VALUE;
            String[] args = new String[] {uri};
            entry.writeToContentValue(values, "");
            replace(values, selection, args);
        } finally {
            unlock();
        }
    }

    /**
     * Delete an entry given its unique uri.
     *
     * @param uri unique identifier for an entry
     */
    @WorkerThread
    public void delete(String uri) {
        lock();
        try {
            String selection = "uri" + EQUALS_VALUE;
            String[] args = new String[] {uri};
            delete(selection, args);
        } finally {
            unlock();
        }
    }

    /**
     * Delete all entries with the provider type.
     *
     * @param type the provider type
     */
    @WorkerThread
    public void delete(ProviderType type) {
        lock();
        try {
            String selection = "provider" + EQUALS_VALUE;
            // The provider column stores the enum constant name, so renaming a ProviderType
            // constant stops matching rows already stored.
            String[] args = new String[] {type.name()};
            delete(selection, args);
        } finally {
            unlock();
        }
    }

    /**
     * Update the entry.
     *
     * @param entry the existing entry
     * @param updatedEntry the update to be made
     */
    @WorkerThread
    public void update(Entry entry, Entry updatedEntry) {
        lock();
        try {
            String uri = entry.getUri();

            // The same values are written to rows stored under either the old or the new uri. An
            // entry whose uri changes is still found by its old uri.
            String selection = "uri" + EQUALS_VALUE + "OR " + "uri" + EQUALS_VALUE;
            String[] args = new String[] {uri, updatedEntry.getUri()};

            ContentValues values = new ContentValues();
            updatedEntry.writeToContentValue(values, "");
            // _id is dropped so the update never rewrites the primary key of the matched rows.
            values.remove("_id");
            update(values, selection, args);
        } finally {
            unlock();
        }
    }

    /**
     * Get entries given the provider type.
     *
     * @param providerType the provider type of the entries
     * @return Cursor of the query result
     */
    @WorkerThread
    public Cursor getEntries(ProviderType providerType) {
        String selection = "provider" + EQUALS_VALUE;
        String[] args = new String[] {providerType.name()};
        // This query runs without the lock. The caller owns the returned cursor and must close it.
        return query(null, selection, args, null, null);
    }

    /**
     * Get the latest entry.
     *
     * @return Entry
     */
    @WorkerThread
    public Entry getLastEntry() {
        Entry entry = null;
        // LIMIT 0,1 means offset 0, count 1, so only the newest row is read. Returns null when the
        // table is empty.
        Cursor cursor = query(null, null, null,  null, ORDER_BY_TIMESTAMP + " LIMIT 0,1");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }


    /**
     * Get the matching entry.
     *
     * @param uri the uri of the entry
     * @return the entry with a matching uri
     */
    @WorkerThread
    public Entry getEntry(String uri) {
        Entry entry = null;
        // A null uri returns null without querying.
        if (uri != null) {
            String selection = "uri" + EQUALS_VALUE;
            String[] args = new String[]{uri};
            Cursor cursor = query(null, selection, args, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    entry = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return entry;
    }

    /**
     * Get the entry given the Id.
     *
     * @param dbIndex the id of the entry
     * @return the entry with that unique id
     */
    @WorkerThread
    public Entry getEntry(long dbIndex) {
        Entry entry = null;
        // Negative ids return null without touching the database.
        if (dbIndex >= 0) {
            String selection = "_id" + EQUALS_VALUE;
            String[] args = new String[]{String.valueOf(dbIndex)};
            // Orders by _id and keeps at most one row.
            String limit = "_id LIMIT 0,1";
            Cursor cursor = query(null, selection, args, null, limit);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    entry = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return entry;
    }

    /**
     * Check if the database has the entry already.
     *
     * @param nameOfFile name of the entry
     * @return if the entry exists
     */
    @WorkerThread
    public boolean hasEntry(String nameOfFile) {
        boolean isEntryAvailable = false;
        // rtrim treats its second argument as a set of characters, not a literal suffix. It strips
        // trailing characters found in either container string and stops at the dot. That is why
        // the name is compared with nameOfFile plus ".". lower() on both sides makes the match
        // case-insensitive.
        String query = " SELECT * from entry"
                + " WHERE lower(rtrim(rtrim(name, ?), ?)) = "
                + " lower(?);";

        String[] selectionArgs = {
                AudioFormat.WAV.container(),
                AudioFormat.AAC64.container(),
                nameOfFile + ".",
        };

        Cursor cursor = query(query, selectionArgs);
        try {
            if (cursor != null) {
                // Any matching row counts. The row contents are not read.
                isEntryAvailable = cursor.moveToFirst();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isEntryAvailable;
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }
}
