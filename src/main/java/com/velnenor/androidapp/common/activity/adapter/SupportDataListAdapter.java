package com.velnenor.androidapp.common.activity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter over the cursor of a loader in a support LoaderManager. Each row view gets an
 * {@link ItemAdapter}, kept in the view's tag, that binds the row data read from the cursor by
 * {@link #fromCursor(Cursor)}. The cursor belongs to the loader, which closes it when it delivers
 * the next one or is reset.
 *
 * @param <T> The type of the row data.
 */
public abstract class SupportDataListAdapter<T> extends BaseAdapter
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context mContext;

    private final LoaderManager mLoaderManager;

    private final LayoutInflater mInflater;

    /**
     * Derived from the adapter class, so adapters sharing a LoaderManager keep apart.
     */
    private final int mLoaderId;

    private Cursor mCursor;

    /**
     * Creates the adapter.
     *
     * @param context The context given to the rows and to onCreateLoader, usually the activity.
     * @param loaderManager The LoaderManager that holds the loader.
     */
    public SupportDataListAdapter(Context context, LoaderManager loaderManager) {
        mContext = context;
        mLoaderManager = loaderManager;
        mInflater = LayoutInflater.from(context);
        mLoaderId = getClass().getName().hashCode();
    }

    /**
     * Starts the loader, or connects to it if it already exists.
     */
    public void initLoader() {
        mLoaderManager.initLoader(mLoaderId, null, this);
    }

    /**
     * Stops and destroys the loader; the list is empty until the next load.
     */
    public void destroyLoader() {
        mLoaderManager.destroyLoader(mLoaderId);
    }

    @Override
    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * Returns the row data at a position.
     *
     * @param position The row position.
     * @return The row data, or null when there is no such row.
     */
    @Override
    public T getItem(int position) {
        T item = null;
        if (mCursor != null && mCursor.moveToPosition(position)) {
            item = fromCursor(mCursor);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        long id = position;
        if (mCursor != null && mCursor.moveToPosition(position)) {
            int column = mCursor.getColumnIndex(BaseColumns._ID);
            if (column != -1) {
                id = mCursor.getLong(column);
            }
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item == null ? 0 : getItemViewType(item);
    }

    /**
     * Returns the view type of a row, passed to newView and newItemAdapter.
     *
     * @param data The row data.
     * @return The view type, 0 unless overridden.
     */
    protected int getItemViewType(T data) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemAdapter<T> itemAdapter;
        if (view == null) {
            int viewType = getItemViewType(position);
            view = newView(mContext, mInflater, viewType);
            itemAdapter = newItemAdapter(mContext, view, viewType);
            view.setTag(itemAdapter);
        } else {
            itemAdapter = (ItemAdapter<T>) view.getTag();
        }
        update(mContext, itemAdapter, position, getItem(position));
        return view;
    }

    /**
     * Binds the row data to its row.
     *
     * @param context The context given to the constructor.
     * @param adapter The item adapter of the row view.
     * @param position The row position.
     * @param data The row data.
     */
    protected void update(Context context, ItemAdapter<T> adapter, int position, T data) {
        adapter.update(context, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return onCreateLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        mCursor = result;
        notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader closes the cursor next, so the rows must not read it any more.
        mCursor = null;
        notifyDataSetChanged();
    }

    /**
     * Reads the row data at the cursor's current position.
     *
     * @param cursor The cursor, moved to the row.
     * @return The row data.
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * Creates the view of a row.
     *
     * @param context The context given to the constructor.
     * @param inflater An inflater for that context.
     * @param viewType The view type of the row.
     * @return The new row view.
     */
    protected abstract View newView(Context context, LayoutInflater inflater, int viewType);

    /**
     * Creates the item adapter that binds data to a new row view.
     *
     * @param context The context given to the constructor.
     * @param view The row view made by newView.
     * @param viewType The view type of the row.
     * @return The item adapter of the view.
     */
    protected abstract ItemAdapter<T> newItemAdapter(Context context, View view, int viewType);

    /**
     * Creates the loader of the cursor.
     *
     * @param context The context given to the constructor.
     * @return The loader.
     */
    protected abstract Loader<Cursor> onCreateLoader(Context context);
}
