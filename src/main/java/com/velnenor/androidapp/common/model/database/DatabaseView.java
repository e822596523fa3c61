package com.velnenor.androidapp.common.model.database;

import android.content.Context;

/**
 * A database view: read like a table, created by its subclass with a CREATE VIEW statement.
 */
public abstract class DatabaseView extends DatabaseTable {

    /**
     * @param context the context to use.
     * @param dbManager database manager to interact with.
     */
    public DatabaseView(Context context, DatabaseManager dbManager) {
        super(context, dbManager);
    }

    @Override
    public void onDeleteModel() {
        // DROP TABLE fails on a view.
        execSQL("DROP VIEW IF EXISTS " + getModelName());
    }
}
