/*
 * Stores operation rows in the "operation" table through the inherited HibernateTable helpers
 * query, delete, update and replace, selecting rows by uri, operation type, provider type or
 * status name. Most methods throw IllegalStateException when the calling thread's name equals the
 * main looper thread's name, then hold the inherited lock while they build the selection and call
 * the helper. The cursor-returning methods hand back the open cursor, so the caller must close it.
 * When the model is created, a ClearOperation command clears the table and then removes UI and
 * finished operations.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.command.AsyncCommand;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.hibernate.HibernateTable;

/**
 * Database model for operations.
 *
 */
public class OperationModel extends HibernateTable<Operation> {

    /**
     * Appended after a column name to form a parameterized comparison; its spaces let keywords
     * such as "OR " or "AND " be joined on directly, e.g. "uri" + EQUALS_VALUE + "OR " gives "uri
     * = ? OR ".
     */
    public static final String EQUALS_VALUE = " = ? ";

    /**
     * Name of the model.
     */
    public static final String MODEL_NAME = "operation";

    /**
     * Constructor, inject dependencies here.
     *
     * @param context Context
     * @param databaseManager Injected database manager
     */
    public OperationModel(Context context, DatabaseManager databaseManager) {
        super(context, databaseManager, Operation.class);
    }

    @Override
    public void onModelCreated() {
        super.onModelCreated();
        // ClearOperation's execute calls removeUiOperations and removeFinishedOperations, and both
        // throw when run on the main thread, so this cleanup has to run through the command's
        // start rather than be called directly here.
        new ClearOperation(getContext()).start();
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Get all operations given an uri.
     *
     * @param uri unique identifier
     * @return cursor containing operations
     */
    @WorkerThread
    public Cursor getOperations(String uri) {
        // The check compares thread names, not thread objects, so any thread whose name equals the
        // main thread's name is rejected as well.
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // The lock covers only building the selection and running the query; the returned cursor
        // is read after unlock, and the caller owns it and must close it.
        lock();
        Cursor cursor;
        try {
            // Matches rows whose uri or returned_uri column equals the given value; the same value
            // is bound twice because each ? needs its own argument.
            String selection = "uri" + EQUALS_VALUE
                    + "OR " + "returned_uri" + EQUALS_VALUE;
            String[] args = new String[] {uri, uri};

            cursor =  query(null, selection, args, null, null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Retrieve operations given the operation type.
     *
     * @param operationType the type of operation
     * @return a cursor containing the query result
     */
    @WorkerThread
    public Cursor getOperations(OperationType operationType) {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        Cursor cursor;
        try {
            String selection = "operation" + EQUALS_VALUE;
            // Operation types are stored and compared by their enum name() string.
            String[] args = new String[] {operationType.name()};

            cursor =  query(null, selection, args, null, null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Get operations given the operation type and status.
     *
     * @param operationType the type of operation
     * @param status the status of operation
     * @return cursor containing operations
     */
    @WorkerThread
    public Cursor getOperations(OperationType operationType, OperationStatus status) {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        Cursor cursor;
        try {
            // Both conditions must hold, so the same operation type with a different status is
            // left out of the result.
            String selection = "operation" + EQUALS_VALUE
                    + "AND " + "status" + EQUALS_VALUE;
            String[] args = new String[] {operationType.name(), status.name()};

            cursor =  query(null, selection, args, null, null);
        } finally {
            unlock();
        }
        return cursor;
    }

    /**
     * Get all the operations that finished successfully or in error.
     *
     * @return cursor containing operations
     */
    @WorkerThread
    public Cursor getFinishedOperations() {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            // Covers both final states; ordering by uri and then operation keeps each file's
            // operations next to each other in the cursor.
            String selection = "status = ? OR status = ?";
            String[] args = new String[] {OperationStatus.SUCCESS.name(), OperationStatus.ERROR.name()};
            //Order By
            String orderBy = "uri, operation";

            // Returning inside try still runs the finally block, so the lock is released after the
            // query has produced the cursor.
            return query(null, selection,  args, null, orderBy);
        } finally {
            unlock();
        }
    }

    /**
     * Get all running operations.
     *
     * @return cursor containing operations
     */
    @WorkerThread
    public Cursor getCurrentOperations() {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            String selection = "status" + EQUALS_VALUE;
            // Only rows still marked RUNNING are returned, in the same uri and operation order as
            // getFinishedOperations.
            String[] args = new String[] {OperationStatus.RUNNING.name()};
            //Order By
            String orderBy = "uri, operation";

            return query(null, selection,  args, null, orderBy);
        } finally {
            unlock();
        }
    }

    /**
     * Get the latest operation that has been inserted.
     *
     * @return Operation
     */
    @WorkerThread
    public Operation getLast() {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        Operation operation = null;

        // The limit is appended to the order-by text because query takes no separate limit
        // argument; the highest _id comes first and only that row is returned. Unlike the other
        // readers, this method does not take the lock.
        String orderBy = "_id DESC LIMIT 0,1";

        Cursor cursor = query(null, null, null, null, orderBy);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // When the table is empty, moveToFirst returns false and the method returns null.
                operation = fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return operation;
    }

    /**
     * Remove finished operations before a certain timestamp.
     *
     * @param expirationTimeabsolute absolute time expressed in milliseconds
     * @return true if a row was deleted successfully
     */
    @WorkerThread
    public boolean removeFinishedOperations(long expirationTimeabsolute) {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            // Produces "(status = ? OR status = ?)AND timestamp <= ? "; the parentheses keep the
            // OR from absorbing the timestamp test. With an expiration time of 1000, a SUCCESS row
            // at 900 and an ERROR row at 1000 are deleted, while a RUNNING row at 500 and a
            // SUCCESS row at 1001 stay.
            String whereClause = "(" + "status" + EQUALS_VALUE
                    + "OR " + "status = ?" + ")";
            whereClause += "AND " + "timestamp" + " <= " + "? ";
            String[] whereArgs = new String[] {
                    OperationStatus.SUCCESS.name(),
                    OperationStatus.ERROR.name(),
                    String.valueOf(expirationTimeabsolute)
            };

            return delete(whereClause, whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Updates all existing operations with RUNNING status to ERROR.
     *
     * @return true when ContentValues are updated successfully.
     */
    @WorkerThread
    public boolean updateFailedOperations() {
        // There is no main-thread check here, unlike the other methods.
        lock();
        try {
            ContentValues values = new ContentValues();
            String whereClause =  "status" + EQUALS_VALUE;
            String[] whereArgs = {OperationStatus.RUNNING.name()};

            // Only the status column is put into values, so every RUNNING row becomes ERROR and
            // its other columns keep their values.
            values.put("status", OperationStatus.ERROR.name());
            return update(values, whereClause, whereArgs);
        } finally {
            unlock();
        }
    }

    /**
     * Remove all UI operations.
     *
     * @return true if a row was deleted successfully
     */
    @WorkerThread
    public boolean removeUiOperations() {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            // Builds one OR clause with a matching ';'-joined argument string, one entry per type
            // that is not a background operation. For example, two such types A and B give
            // "operation = ?  OR operation = ? " and "A;B;".
            StringBuilder where = new StringBuilder();
            StringBuilder whereArgs = new StringBuilder();
            for (OperationType operationType : OperationType.values()) {
                if (!operationType.isBackgroundOperation()) {
                    if (where.length() > 0) {
                        where.append(" OR ");
                    }
                    where.append("operation").append(EQUALS_VALUE);
                    whereArgs.append(operationType.name()).append(';');
                }
            }
            // split drops the trailing empty string, so "A;B;" yields the two arguments A and B,
            // one for each placeholder.
            return delete(where.toString(), whereArgs.toString().split(";"));
        } finally {
            unlock();
        }
    }

    /**
     * Remove an operation by the operation type and provider type.
     *
     * @param operationType the operationType
     * @param providerType the providerType
     * @return true if a row was successfully deleted
     */
    @WorkerThread
    public boolean removeOperation(OperationType operationType, ProviderType providerType) {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            // A row is deleted only when both its operation type and its provider_type match.
            String selection = "operation" + EQUALS_VALUE + "AND " + "provider_type = ?";
            String[] args = new String[] {operationType.name(), providerType.name()};
            return delete(selection, args);
        } finally {
            unlock();
        }
    }

    @Override
    @WorkerThread
    public void insert(Operation operation) {
        if (TextUtils.equals(Thread.currentThread().getName(), Looper.getMainLooper().getThread().getName())) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        lock();
        try {
            ContentValues values = new ContentValues();

            // The selection identifies an existing row by its uri and operation type for the
            // inherited replace, which receives every field written by writeToContentValue.
            String selection = "uri" + EQUALS_VALUE + "AND "
                    + "operation" + EQUALS_VALUE;
            String[] args = new String[] {operation.getUri(), operation.getOperationType().name()};

            operation.writeToContentValue(values, "");
            replace(values, selection, args);
        } finally {
            unlock();
        }
    }

    /**
     * An inner class, so execute can call the enclosing model's delete and removal methods; a null
     * is passed as the second constructor argument to AsyncCommand.
     */
    private class ClearOperation extends AsyncCommand {

        /**
         * Constructor.
         *
         * @param context  The context
         */
        public ClearOperation(Context context) {
            super(context, null);
        }

        @Override
        protected boolean execute() {
            // Calls delete with a null selection and null arguments first, then removes UI
            // operations and operations that finished up to the current time; the command reports
            // true whatever these calls return.
            OperationModel.this.delete(null, null);
            OperationModel.this.removeUiOperations();
            OperationModel.this.removeFinishedOperations(System.currentTimeMillis());
            return true;
        }
    }
}
