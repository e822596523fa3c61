package com.velnenor.androidapp.audiorecorder.activity.actionbar;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * An Adapter which loads IsMultipleSelection from the Model via a Loader.
 */
public class ActionBarMainAdapter extends SupportDataAdapter<Boolean> {

    /**
     * Null until the options menu is created and after onDestroy. While it is null, update() skips
     * the change.
     */
    private MenuItem mItemSettings;

    /**
     * Constructor
     *
     * @param context UI context
     * @param loaderManager LoaderManager
     */
    public ActionBarMainAdapter(Context context, LoaderManager loaderManager) {
        super(context, loaderManager);
    }

    /**
     * Handles the options menu.
     * @param menu the menu.
     * @param inflater the inflater.
     */
    public void onCreateOptionMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        if (menu != null) {
            // Keeps the settings item so that later selection changes can hide or show it.
            mItemSettings = menu.findItem(R.id.menu_settings);
        }
    }

    @Override
    protected void update(Context context, Boolean data) {

        // Updates that arrive before the menu exists are dropped, and the item keeps its inflated
        // visibility until the next change.
        if (null != mItemSettings) {
            // Settings are hidden while multiple selection is active.
            mItemSettings.setVisible(!data);
        }
    }

    /* (non-Javadoc)
     * @see com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter#onCreateLoader(android.content.Context)
     */
    @Override
    protected SupportDataLoader<Boolean> onCreateLoader(Context context) {
        ActionBarLoader loader = new ActionBarLoader(context);
        // Same 200 ms throttle as the selection action bar, so both react to selection changes at
        // the same rate.
        loader.setUpdateThrottle(200L);
        return loader;
    }

    /**
     * This method is called when the caller activity handles onDestroy.
     */
    public void onDestroy() {
        // Dropping the menu item means a loader update after destroy does nothing and does not
        // hold the old menu.
        mItemSettings = null;

    }

}
