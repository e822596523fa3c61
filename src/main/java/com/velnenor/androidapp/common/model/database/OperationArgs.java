package com.velnenor.androidapp.common.model.database;

import android.content.ContentValues;

/**
 * The values of a row to write, and the selection of the existing rows they update.
 */
public class OperationArgs {

    private final ContentValues mValues;

    private final String mSelection;

    private final String[] mSelectionArgs;

    /**
     * @param values the column values.
     * @param selection the selection of the rows to update, with ? for each argument.
     * @param selectionArgs the selection arguments.
     */
    public OperationArgs(ContentValues values, String selection, String[] selectionArgs) {
        mValues = values;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
    }

    public ContentValues getValues() {
        return mValues;
    }

    public String getSelection() {
        return mSelection;
    }

    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }
}
