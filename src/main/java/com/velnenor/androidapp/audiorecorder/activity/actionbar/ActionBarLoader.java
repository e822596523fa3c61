/*
 * Loads, on a background thread, whether the selection model is in multiple selection. Each load
 * also re-registers the inherited mObserver on the selection model's URI, so a change there can
 * trigger the next load.
 */
package com.velnenor.androidapp.audiorecorder.activity.actionbar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Loader that handles loading of IsMultipleSelection
 * from Model.
 */
public class ActionBarLoader extends SupportDataLoader<Boolean> {

    public ActionBarLoader(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public Boolean loadInBackground() {
        Context context = getContext().getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Unregistering first keeps the same observer from being registered more than once over
        // repeated loads, which would deliver duplicate change notifications.
        contentResolver.unregisterContentObserver(mObserver);
        registerContentObserver(null, mObserver);
        return loadData();
    }

    @Override
    protected Boolean loadData() {
        // Sets more explicit thread name
        Thread.currentThread().setName(getClass().getName());
        return AuReApp.getModel().getSelectionModel().isMultipleSelection();
    }

    @Override
    public void release(Boolean data) {
        // Fulfills abstract contract.
    }

    @Override
    protected void registerContentObserver(Boolean data, ContentObserver observer) {
        Context context = getContext().getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        // With notifyForDescendants set to false, only changes to this exact URI notify the
        // observer, not changes to URIs below it.
        contentResolver.registerContentObserver(AuReApp.getModel().getSelectionModel().getUri(), false,
                observer);
    }

}
