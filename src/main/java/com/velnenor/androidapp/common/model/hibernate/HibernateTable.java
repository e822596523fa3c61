package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.database.DatabaseTable;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

import java.util.List;

/**
 * Instance of DatabaseTable that uses the annotations declared in the class
 * of the data type (T), to manage a table. When reading or writing data,
 * this table uses the unique names of the columns in order to get/receive
 * the data.
 *
 * @param <T> Entity type.
 */
public abstract class HibernateTable<T extends Entity> extends DatabaseTable {

    private final Class<T> mType;

    private final T mEntity;

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param dbManager DatabaseManager that will have the table.
     * @param type Entity type to manage in the table.
     */
    public HibernateTable(Context context, DatabaseManager dbManager, Class<T> type) {
        super(context, dbManager);
        mType = type;
        mEntity = ParcelableCreator.newInstance(mType);
    }

    @Override
    public void onCreateModel() {
        // getUniqueConstraint starts with ", " or is empty, giving e.g. "CREATE TABLE IF NOT
        // EXISTS t (_id INTEGER PRIMARY KEY, a TEXT, b TEXT, UNIQUE (a, b));".
        String createTable = "CREATE TABLE IF NOT EXISTS " + getModelName() + " ("
                + mEntity.getCreator().getColumnDeclaration()
                + getUniqueConstraint()
                + ");";

        execSQL(createTable);
    }

    /**
     * Gets data in the table.
     *
     * @return Cursor with the data in the table.
     */
    public Cursor query() {
        Cursor result = null;
        result = query(null, null, null, null, null);
        return result;
    }

    /**
     * Inserts data in the table.
     *
     * @param entity Data to add in the table.
     */
    public void insert(T entity) {
        // unlock sits in finally so a failed insert cannot leave the table locked.
        lock();
        try {
            ContentValues values = new ContentValues();
            // An empty prefix keeps top-level column names plain. Only nested entities add the
            // "__" prefix.
            entity.writeToContentValue(values, "");

            insert(values);
        } finally {
            unlock();
        }
    }

    /**
     * Inserts multiple data in the table.
     *
     * @param entities Data to add in the table.
     */
    public void insert(List<T> entities) {
        // One lock covers the whole list, but each row is inserted on its own. A failure midway
        // keeps the rows already inserted.
        lock();
        try {
            for (T entity : entities) {
                ContentValues values = new ContentValues();
                entity.writeToContentValue(values, "");

                insert(values);
            }
        } finally {
            unlock();
        }
    }

    /**
     * Returns a model, stored in the table.
     *
     * @param cursor Cursor that contains the model data to read.
     * @return Model stored.
     */
    public T fromCursor(Cursor cursor) {
        T result = null;
        if (cursor != null) {
            // Reads the cursor's current row into a new instance. Positioning the cursor is up to
            // the caller.
            result = ParcelableCreator.newInstance(mType);
            result.readFromCursor(cursor, "");
        }

        return result;
    }

    /**
     * Gives "" when there is no annotation or columnNames is empty, so no empty "UNIQUE ()" is
     * produced.
     */
    private String getUniqueConstraint() {
        StringBuilder sb = new StringBuilder();

        UniqueConstraint unique = mType.getAnnotation(UniqueConstraint.class);
        if (unique != null) {
            for (String column : unique.columnNames()) {
                if (sb.length() == 0) {
                    sb.append(", UNIQUE (");
                } else {
                    sb.append(", ");
                }

                sb.append(column);
            }

            if (sb.length() > 0) {
                sb.append(")");
            }
        }

        return sb.toString();
    }

}
