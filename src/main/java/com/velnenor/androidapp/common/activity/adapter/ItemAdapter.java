package com.velnenor.androidapp.common.activity.adapter;

import android.content.Context;

/**
 * Binds the data of one row to the views of that row. A list adapter makes one item adapter per
 * row view and hands it the row data each time the view is shown.
 *
 * @param <T> The type of the row data.
 */
public interface ItemAdapter<T> {

    /**
     * Shows the data in the row's views.
     *
     * @param context The context of the list adapter.
     * @param data The row data.
     */
    void update(Context context, T data);

    /**
     * Releases whatever the item holds once its view is no longer used.
     */
    void release();
}
