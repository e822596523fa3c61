package com.velnenor.androidapp.audiorecorder.activity.actionbar;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.ActionMode;

import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * An Adapter which loads IsMultipleSelection from the Model via a Loader.
 */
public class ActionBarAdapter extends SupportDataAdapter<Boolean> {
    private final ActionMode mActionMode;

    /**
     * Constructor
     *
     * @param context UI context
     * @param loaderManager LoaderManager
     * @param actionMode the ActionMode who controls the "Select" action bar.
     */
    public ActionBarAdapter(Context context, LoaderManager loaderManager, ActionMode actionMode) {
        super(context, loaderManager);
        mActionMode = actionMode;
    }

    @Override
    protected void update(Context context, Boolean data) {
        // Only false ends the action mode. True keeps the "Select" action bar open while items
        // stay selected.
        if (!data) {
            // No more multiple selection
            mActionMode.finish();
        }
    }

    /* (non-Javadoc)
     * @see com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter#onCreateLoader(android.content.Context)
     */
    @Override
    protected SupportDataLoader<Boolean> onCreateLoader(Context context) {
        ActionBarLoader loader = new ActionBarLoader(context);
        // The loader delivers at most one reload every 200 ms, so a burst of selection changes
        // causes one update instead of many.
        loader.setUpdateThrottle(200L);
        return loader;
    }

}
