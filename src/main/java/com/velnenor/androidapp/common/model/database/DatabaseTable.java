package com.velnenor.androidapp.common.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.provider.BaseColumns;

import com.velnenor.androidapp.common.model.Model;

import java.util.ArrayList;

/**
 * Database model that purposes to reduce the boilerplate code needed for interacting with
 * databases.
 */
public abstract class DatabaseTable extends Model
        implements BaseColumns, Model.NotifyChangeListener {

    /**
     * Sql to check whether the sequence table of autoincrements exists.
     */
    private static final String HAS_SEQUENCE_QUERY = "SELECT " + "CASE WHEN "
            + "(SELECT COUNT(*) FROM sqlite_master WHERE name = 'sqlite_sequence') > 0 "
            + "THEN 1 ELSE 0 END;";

    /**
     * SQL query statement to drop a table.
     */
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * The database manager.
     */
    private final DatabaseManager mDbManager;

    /**
     * Constructs and initializes a DatabaseTable.
     *
     * @param context the context to use.
     * @param dbManager database manager to interact with.
     */
    public DatabaseTable(Context context, DatabaseManager dbManager) {
        // Every wrapper below turns SQLiteCantOpenDatabaseException into a deletion and recreation
        // of the whole database file, returning null or false. Other SQLite errors propagate.
        super(dbManager);
        mDbManager = dbManager;
    }

    /**
     * Queries the database table. The returned cursor is registered for change notifications on
     * this table's URI.
     *
     * @param projection columns to be returned in resulting cursor.
     * @param selection selection criteria (e.g. column names).
     * @param selectionArgs selection arguments.
     * @param groupBy group by statement.
     * @param orderBy sort order of returned columns (e.g. ASC).
     * @return the resulting cursor, or null.
     */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String orderBy) {
        Cursor cursor = null;
        try {
            // After a recreate, rows of every table in the file are gone. The query is not retried
            // and null is returned.
            cursor = mDbManager.query(this, projection, selection, selectionArgs, groupBy, orderBy);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return cursor;
    }

    /**
     * Queries the database with a SQL query. The returned cursor is registered for change
     * notifications on this table's URI.
     *
     * @param sql that contains a SELECT statement.
     * @param selectionArgs selection arguments.
     * @return the resulting cursor, or null.
     */
    protected Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mDbManager.query(this, sql, selectionArgs);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return cursor;
    }

    /**
     * Inserts a record into the database.
     *
     * @param contentValues column values for database columns.
     * @return true if successful, false otherwise.
     */
    protected boolean insert(ContentValues contentValues) {
        boolean result = false;
        try {
            // On an unopenable database all tables are recreated empty and false is returned.
            result = mDbManager.insert(this, contentValues);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return result;
    }

    /**
     * Inserts a list of records into the database.
     *
     * @param argsList list of operation arguments for each value to insert.
     * @return true if successful, false otherwise.
     */
    protected boolean insert(ArrayList<OperationArgs> argsList) {
        boolean result = false;
        try {
            // The batch is not retried after a recreate.
            result = mDbManager.insert(this, argsList);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }
        return result;
    }

    /**
     * Inserts a record into the database, or updates the rows matching its selection.
     *
     * @param args contains the column values and the selection of existing rows.
     * @return true if successful, false otherwise.
     */
    protected boolean insert(OperationArgs args) {
        boolean result = false;
        try {
            // Updates the rows matching args' selection when any exist, otherwise inserts args'
            // values.
            result = mDbManager.insert(this, args);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }
        return result;
    }

    /**
     * Inserts or update a row in the database. If the row already exists it will be replaced,
     * otherwise it will insert it as a new row.
     *
     * @param contentValues replacement row data.
     * @param selection not used.
     * @param selectionArgs not used.
     * @return true if successful, false otherwise.
     */
    protected boolean replace(ContentValues contentValues, String selection,
            String[] selectionArgs) {
        boolean result = false;
        try {
            // Goes through INSERT OR REPLACE. The selection arguments have no effect.
            result = mDbManager.replace(this, contentValues, selection, selectionArgs);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return result;
    }

    /**
     * Updates the database table.
     *
     * @param contentValues column values for database columns.
     * @param selection from where to update.
     * @param selectionArgs selection values.
     * @return true if successful, false otherwise.
     */
    protected boolean update(ContentValues contentValues, String selection,
            String[] selectionArgs) {
        boolean result = false;
        try {
            result = mDbManager.update(this, contentValues, selection, selectionArgs);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return result;
    }

    /**
     * Deletes rows matching the selection clause.
     *
     * @param selection from where to delete.
     * @param selectionArgs selection arguments.
     * @return true if successful, false otherwise.
     */
    protected boolean delete(String selection, String[] selectionArgs) {
        boolean result = false;
        try {
            result = mDbManager.delete(this, selection, selectionArgs);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }

        return result;
    }

    @Override
    public String getModelName() {
        // This value is used as the table name in every manager call, in DROP TABLE and in the
        // sequence reset.
        return null;
    }

    @Override
    public void onAddNotifyChange() {
        // A change in any table registered through addNotificationTable is re-announced as a
        // change of this table, so cursors on this table's URI refresh too.
        addNotifyChange();
    }

    /**
     * Empty by default. Invoked from DatabaseHelper.onCreate, where execSQL already targets the
     * new database.
     */
    @Override
    public void onCreateModel() {

    }

    @Override
    public void onDeleteModel() {
        // IF EXISTS keeps a missing table from raising an error.
        execSQL(DROP_TABLE + getModelName());
    }

    /**
     * AutoIncrement keeps track of used ID's in sqlite_sequence. These are not removed by just
     * deleting the entries in the table. So this function clears the sequence of autoincrememnts.
     */
    private void clearSequence() {
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        try {
            // sqlite_sequence only exists once some AUTOINCREMENT table has been created. The
            // check returns 1 or 0, and the DELETE runs only on 1, e.g. a database without
            // AUTOINCREMENT tables returns 0 and nothing runs.
            cursor = mDbManager.query(this, HAS_SEQUENCE_QUERY, null);
            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) == 1) {
                    builder.append("DELETE FROM SQLITE_SEQUENCE WHERE name = '");
                    builder.append(getModelName());
                    builder.append("';");
                    // Removing this table's sequence row makes the next AUTOINCREMENT id start
                    // from 1 again.
                    execSQL(builder.toString());
                }
            }
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes all entries in the table.
     */
    public void deleteAll() {
        // The lock spans both steps so other holders of the same lock cannot add rows between the
        // delete and the sequence reset.
        lock();
        try {
            // A null selection deletes every row. The result is ignored, so the sequence is reset
            // even when the table was already empty.
            delete(null, null);
            clearSequence();
        } finally {
            unlock();
        }
    }

    /**
     * Adds a table for the mDbManager to listen change notifications from.
     *
     * @param modelTable name of the DatabaseTable to listen to notifications from.
     */
    protected void addNotificationTable(String modelTable) {
        try {
            // This table becomes a listener of the named model, so that model's changes reach
            // onAddNotifyChange.
            mDbManager.getModel(modelTable).addNotifyChangeListener(this);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }
    }

    /**
     * A null value is stored as SQL NULL through putNull instead of being passed to put.
     */
    protected void putValue(ContentValues contentValues, String key, String value) {
        if (value == null) {
            contentValues.putNull(key);
        } else {
            contentValues.put(key, value);
        }
    }

    protected void putValue(ContentValues contentValues, String key, Integer value) {
        if (value == null) {
            contentValues.putNull(key);
        } else {
            contentValues.put(key, value);
        }
    }

    protected void putValue(ContentValues contentValues, String key, Long value) {
        if (value == null) {
            contentValues.putNull(key);
        } else {
            contentValues.put(key, value);
        }
    }

    /**
     * Executes the SQL statement on the current database, if there is one.
     *
     * @param sql a SQL statement to be executed.
     * @throws SQLiteException if database error.
     */
    protected void execSQL(String sql) {
        // Unlike the two-argument form, SQLiteCantOpenDatabaseException is not caught here and
        // reaches the caller.
        mDbManager.execSQL(sql);
    }

    /**
     * Executes the SQL statement on the current database, if there is one.
     *
     * @param sql a SQL statement to be executed.
     * @param selectionArgs selection arguments.
     * @throws SQLiteException if database error.
     */
    protected void execSQL(String sql, String[] selectionArgs) {
        try {
            mDbManager.execSQL(sql, selectionArgs);
        } catch (SQLiteCantOpenDatabaseException ignored) {
            // The database could not be opened, so it is recreated.
            mDbManager.destroyDatabaseAndCreateNew();
        }
    }

    /**
     * Retrieve a string value from the current row of the Cursor, using the given column name. The
     * value will be null if there is no such column, or the value was null in the database.
     *
     * @param cursor cursor with values from some table.
     * @param columnName the name of the target column.
     * @return the value at the given column, or null.
     */
    public static String getString(Cursor cursor, String columnName) {
        if (cursor != null) {
            // getColumnIndex returns -1 for an unknown column, which yields null instead of an
            // exception.
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                return cursor.isNull(index) ? null : cursor.getString(index);
            }
        }
        return null;
    }

    /**
     * Retrieve a integer value from the current row of the Cursor, using the given column name. The
     * value will be null if there is no such column, or the value was null in the database.
     *
     * @param cursor cursor with values from some table.
     * @param columnName the name of the target column.
     * @return the value at the given column, or null.
     */
    public static Integer getInteger(Cursor cursor, String columnName) {
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                // isNull is checked first because getInt reads SQL NULL as 0, which would look
                // like a stored 0.
                return cursor.isNull(index) ? null : cursor.getInt(index);
            }
        }
        return null;
    }

    /**
     * Retrieve a long value from the current row of the Cursor, using the given column name. The
     * value will be null if there is no such column, or the value was null in the database.
     *
     * @param cursor cursor with values from some table.
     * @param columnName the name of the target column.
     * @return the value at the given column, or null.
     */
    public static Long getLong(Cursor cursor, String columnName) {
        if (cursor != null) {
            int index = cursor.getColumnIndex(columnName);
            if (index >= 0) {
                // Same NULL handling as getInteger. getLong would read NULL as 0.
                return cursor.isNull(index) ? null : cursor.getLong(index);
            }
        }
        return null;
    }

    /**
     * Database table batch operation handler.
     */
    public abstract class BatchOperation {

        /**
         * Operations queued until flush. All access synchronizes on this list.
         */
        private final ArrayList<Runnable> mOperationList = new ArrayList<Runnable>();
        private static final int BATCH_SIZE = 50;
        private final int mMaxSize;
        private boolean mIsInFlush = false;

        public BatchOperation() {
            this(BATCH_SIZE);
            mIsInFlush = false;
        }

        public BatchOperation(int maxSize) {
            mMaxSize = maxSize;
        }

        protected void addOperation(Runnable runnable) {
            boolean shouldFlush;
            synchronized (mOperationList) {
                mOperationList.add(runnable);
                shouldFlush = mOperationList.size() >= mMaxSize;
            }
            // The flush triggered by size runs on the adding thread before addOperation
            // returns. With the default of 50, the 50th add runs all queued operations.
            if (shouldFlush) {
                flush();
            }
        }

        public void flush() {
            // Operations run under the table lock, in the order they were added.
            lock();
            try {
                mIsInFlush = true;
                synchronized (mOperationList) {
                    for (Runnable runnable : mOperationList) {
                        runnable.run();
                    }
                    // clear takes the same monitor again, which Java monitors allow because they
                    // are reentrant.
                    clear();
                }
            } finally {
                // Reset in finally so an exception leaves isInFlush false. In that case clear is
                // skipped, and every queued operation, including those already run, stays queued
                // for the next flush.
                mIsInFlush = false;
                unlock();
            }
        }

        public boolean isInFlush() {
            return mIsInFlush;
        }

        public void clear() {
            synchronized (mOperationList) {
                mOperationList.clear();
            }
        }
    }
}
