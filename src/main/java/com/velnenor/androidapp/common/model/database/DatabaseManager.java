package com.velnenor.androidapp.common.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;

import java.util.ArrayList;

/**
 * Handles DatabaseTable model data i.e. all data is saved in a SQLite database.
 */
public class DatabaseManager extends ModelManager {

    /**
     * Owns the connection. It is replaced whenever the database file is deleted and recreated.
     */
    private SQLiteOpenHelper mDbHelper;

    /**
     * The last handle obtained from the helper or passed to a helper callback. execSQL runs
     * against it, so it stays null until the first read, write or callback.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Constructs and initializes a DatabaseManager.
     *
     * @param context the context to use.
     * @param name database name.
     * @param version database version.
     */
    public DatabaseManager(Context context, String name, int version) {
        super(context, name, version);
        setupDatabase();
    }

    private void setupDatabase() {
        // Building the helper does not open the file. Opening, creating or migrating happens on
        // the first getReadableDatabase or getWritableDatabase call.
        mDbHelper = new DatabaseHelper(getContext(), getName(), getVersion());
    }

    /**
     * Deletes and then creates the database once again.
     */
    public void destroyDatabaseAndCreateNew() {
        // Handles are closed before the file is deleted so none still refers to the removed
        // database.
        close();
        Context context = getContext();

        context.deleteDatabase(getName());
        // A new helper is needed because the old one is closed. The file is created again lazily
        // on the next access, which runs onCreate.
        setupDatabase();
    }

    /**
     * Closes the open database and its helper.
     */
    private void close() {
        // The isOpen check lets close run again on an already closed handle, e.g. on back-to-back
        // recreations.
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }

        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Queries the database table. The returned cursor is registered for change notifications on
     * the model's URI.
     *
     * @param model database model to query data from.
     * @param projection columns to be returned in resulting cursor.
     * @param selection selection criteria (e.g. column names).
     * @param selectionArgs selection arguments.
     * @param groupBy group by statement.
     * @param orderBy sort order of returned columns (e.g. ASC).
     * @return the resulting cursor, or null if it could not be read.
     * @throws SQLiteException if database error occurs.
     */
    protected Cursor query(Model model, String[] projection, String selection,
            String[] selectionArgs, String groupBy, String orderBy) throws SQLiteException {
        mDatabase = mDbHelper.getReadableDatabase();
        Cursor result = mDatabase.query(model.getModelName(), projection, selection, selectionArgs,
                groupBy, null, orderBy);
        if (result != null) {
            result.setNotificationUri(getContext().getContentResolver(), model.getUri());
            try {
                // SQLite cursors fill lazily, so getCount forces the query to run here. A read
                // error then yields null instead of surfacing later in the caller.
                result.getCount();
            } catch (SQLiteException exception) {
                result.close();
                result = null;
            }
        }
        return result;
    }

    /**
     * Queries the database with a SQL query. The returned cursor is registered for change
     * notifications on the model's URI.
     *
     * @param model the database model (DatabaseTable) whose URI the cursor is registered on.
     * @param sql that contains a SELECT statement.
     * @param selectionArgs selection arguments.
     * @return the resulting cursor, or null if it could not be read.
     * @throws android.database.sqlite.SQLiteException if error (e.g. syntax error) occurs when
     *            running the specified sql query.
     */
    protected Cursor query(Model model, String sql, String[] selectionArgs) throws SQLiteException {
        mDatabase = mDbHelper.getReadableDatabase();
        Cursor result = mDatabase.rawQuery(sql, selectionArgs);
        if (result != null) {
            result.setNotificationUri(getContext().getContentResolver(), model.getUri());
            try {
                result.getCount();
            } catch (SQLiteException exception) {
                result.close();
                result = null;
            }
        }
        return result;
    }

    /**
     * Inserts a record into the database model.
     *
     * @param model database model (DatabaseTable) to insert to.
     * @param contentValues column values for database columns.
     * @return true if successful, false otherwise.
     * @throws SQLiteException if error during insert.
     */
    protected boolean insert(Model model, ContentValues contentValues)
            throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        try {
            mDatabase.beginTransaction();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so ret >= 0 means a
            // row was written.
            long ret = mDatabase.insert(model.getModelName(), null, contentValues);
            result = ret >= 0;
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        // Listeners are notified only after endTransaction, so they observe committed data.
        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Insert or update a row in the database model. If the row already exists it will be replaced,
     * otherwise it will insert it as a new row.
     *
     * @param model database model to insert/update.
     * @param contentValues row data to update/insert.
     * @param selection not used.
     * @param selectionArgs not used.
     * @return true if successful, false otherwise.
     * @throws SQLiteException if database error.
     */
    protected boolean replace(Model model, ContentValues contentValues, String selection,
            String[] selectionArgs) throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        try {
            mDatabase.beginTransaction();
            // INSERT OR REPLACE: a row clashing on a unique or primary key is deleted and the new
            // one inserted. selection and selectionArgs play no part.
            long ret = mDatabase.replace(model.getModelName(), null, contentValues);
            result = ret >= 0;
            mDatabase.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            result = false;
        } finally {
            mDatabase.endTransaction();
        }

        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Inserts a list of records into the database model.
     *
     * @param model database model to insert to.
     * @param argsList list of operation arguments.
     * @return true if all records were inserted/updated, false otherwise.
     * @throws SQLiteException if database error.
     */
    protected boolean insert(Model model, ArrayList<OperationArgs> argsList)
            throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        // An empty list gives len 0 and successCount 0, so the method returns true and notifies
        // although nothing was written.
        int len = argsList.size();
        int successCount = 0;
        String[] projection = {
                "_ID"
        };

        // One transaction for the whole list. An exception from any row rolls back every row in
        // the batch.
        mDatabase.beginTransaction();
        try {
            for (int i = 0; i < len; ++i) {
                OperationArgs args = argsList.get(i);
                int count = 0;
                Cursor cursor = null;
                try {
                    cursor = query(model, projection, args.getSelection(),
                            args.getSelectionArgs(), null, null);
                    count = cursor != null ? cursor.getCount() : 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Rows matching the selection are updated, otherwise a new row is inserted. update
                // returns a row count (0 counts as success), insert a row id or -1. Example: 3
                // args with one insert returning -1 gives successCount 2 and false, yet the other
                // two rows are committed.
                long ret = count > 0
                        ? mDatabase.update(model.getModelName(), args.getValues(),
                                args.getSelection(), args.getSelectionArgs())
                        : mDatabase.insert(model.getModelName(), null, args.getValues());

                if (ret >= 0) {
                    ++successCount;
                }
            }
            // The commit happens regardless of per-row results. Only the return value and the
            // notification reflect failures.
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

        //If all records inserted successfully - return true
        result = successCount == len;
        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Inserts a record into the database model.
     *
     * @param model database model to insert to.
     * @param args operation arguments.
     * @return true if record was inserted, false otherwise.
     * @throws SQLiteException if database error.
     */
    protected boolean insert(Model model, OperationArgs args) throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        String[] projection = {
                "_ID"
        };

        mDatabase.beginTransaction();
        try {
            int count = 0;
            Cursor cursor = null;
            try {
                cursor = query(model, projection, args.getSelection(),
                        args.getSelectionArgs(), null, null);
                // A null cursor counts as no existing row, so the values are inserted.
                count = cursor != null ? cursor.getCount() : 0;
            } catch (SQLiteException exception) {
                // A failing existence check also falls through to insert.
                result = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            long ret = count > 0
                    ? mDatabase.update(model.getModelName(), args.getValues(),
                    args.getSelection(), args.getSelectionArgs())
                    : mDatabase.insert(model.getModelName(), null, args.getValues());

            // Committed before ret is checked. A failed insert (-1) wrote nothing and leaves
            // result false.
            mDatabase.setTransactionSuccessful();

            if (ret >= 0) {
                result = true;
            }
        } finally {
            mDatabase.endTransaction();
        }

        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Updates database table.
     *
     * @param model database model to update.
     * @param contentValues column values for database columns.
     * @param selection from where to update.
     * @param selectionArgs selection values.
     * @return true if successful, false otherwise.
     * @throws SQLiteException if database error.
     */
    protected boolean update(Model model, ContentValues contentValues, String selection,
            String[] selectionArgs) throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        try {
            mDatabase.beginTransaction();
            long ret = mDatabase.update(model.getModelName(), contentValues, selection,
                    selectionArgs);
            // Unlike insert, updating zero rows reports false and sends no notification.
            result = ret > 0;
            mDatabase.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            result = false;
        } finally {
            mDatabase.endTransaction();
        }

        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Deletes rows matching the selection clause.
     *
     * @param model database model to delete data from.
     * @param selection from where to delete.
     * @param selectionArgs selection arguments.
     * @return true if successful, false otherwise.
     * @throws SQLiteException if database error.
     */
    protected boolean delete(Model model, String selection, String[] selectionArgs)
            throws SQLiteException {
        mDatabase = mDbHelper.getWritableDatabase();
        boolean result = false;
        try {
            mDatabase.beginTransaction();
            int ret = mDatabase.delete(model.getModelName(), selection, selectionArgs);
            // Deleting zero rows reports false and sends no notification.
            result = ret > 0;
            mDatabase.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            result = false;
        } finally {
            mDatabase.endTransaction();
        }

        if (result) {
            model.addNotifyChange();
        }
        return result;
    }

    /**
     * Executes the SQL statement on the current database, if there is one.
     *
     * @param sql a SQL statement to be executed.
     * @throws SQLiteException if database error.
     */
    protected void execSQL(String sql) throws SQLiteException {
        // Does nothing until a handle exists. SQLite errors pass straight to the caller.
        if (mDatabase != null) {
            mDatabase.execSQL(sql);
        }
    }

    /**
     * Executes the SQL statement on the current database, if there is one.
     *
     * @param sql a SQL statement to be executed.
     * @param selectionArgs selection arguments.
     * @throws SQLiteException if database error.
     */
    protected void execSQL(String sql, String[] selectionArgs) throws SQLiteException {
        if (mDatabase != null) {
            mDatabase.execSQL(sql, selectionArgs);
        }
    }

    /**
     * Open helper that forwards create, upgrade, downgrade and open events to the models.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, int version) {
            // A null factory selects the default cursor factory.
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Stored before the model hooks run, so their execSQL calls reach the database being
            // created. getWritableDatabase has not returned yet at this point.
            mDatabase = db;
            onCreateModel();
            onModelCreated();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mDatabase = db;
            onUpgradeModel(oldVersion, newVersion);
            // onModelCreated runs after create, upgrade and downgrade. SQLiteOpenHelper then also
            // calls onOpen, so it runs a second time on those opens.
            onModelCreated();
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mDatabase = db;
            // With this override, a lower version number reaches the models instead of making
            // SQLiteOpenHelper throw.
            onDowngradeModel(oldVersion, newVersion);
            onModelCreated();
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Read-only opens, such as a read-only fallback of getReadableDatabase, skip
            // onModelCreated.
            if (!db.isReadOnly()) {
                onModelCreated();
            }
        }

    }

}
