package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the objects kept in a {@link HibernateTable}. The fields annotated with
 * {@link com.velnenor.androidapp.common.model.hibernate.annotations.Column} are the columns and
 * the parcelled data; the {@link ParcelableCreator} of the subclass reads and writes them.
 */
public abstract class Entity implements Parcelable {

    public Entity() {
    }

    /**
     * @return the creator of the subclass, which knows its annotated fields.
     */
    public abstract ParcelableCreator<? extends Entity> getCreator();

    /**
     * Reads the fields from the current row of the cursor.
     *
     * @param cursor the cursor.
     * @param prefix prefix of the column names.
     */
    public void readFromCursor(Cursor cursor, String prefix) {
        getCreator().fromCursor(this, cursor, prefix);
    }

    public void readFromContentValue(ContentValues contentValue, String prefix) {
        getCreator().fromContentValue(this, contentValue, prefix);
    }

    public void writeToContentValue(ContentValues contentValue, String prefix) {
        getCreator().toContentValue(this, contentValue, prefix);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        getCreator().toParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
