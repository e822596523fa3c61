/*
 * Loads the timeline entries as a Cursor for the recordings list. The observer that triggers a
 * reload is also registered on the player, account and recorder model URIs, so changes reported on
 * any of them reload the list as well.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.SupportCursorLoader;

public class AudioListLoader extends SupportCursorLoader {

    public AudioListLoader(final Context context) {
        super(context);
    }

    @Override
    protected Cursor doQuery() {
        // Names the loading thread after this class so it can be told apart in thread listings.
        Thread.currentThread().setName(getClass().getName());
        return AuReApp.getModel().getTimelineModel().getEntries();
    }

    @Override
    protected void registerContentObserver(Cursor cursor, ContentObserver observer) {
        super.registerContentObserver(cursor, observer);
        ContentResolver cr = getContext().getApplicationContext().getContentResolver();
        // With notifyForDescendants false, only notifications for exactly these URIs reach the
        // observer, not notifications for URIs below them.
        cr.registerContentObserver(
                AuReApp.getModel().getPlayerModel().getUri(), false, observer);
        cr.registerContentObserver(
                AuReApp.getModel().getAccountModel().getUri(), false, observer);
        cr.registerContentObserver(
                AuReApp.getModel().getRecorderModel().getUri(), false, observer);
    }
}
