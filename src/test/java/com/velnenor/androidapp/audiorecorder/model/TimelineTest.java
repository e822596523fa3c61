/*
 * Checks the timeline view of the app database. An inserted entry must show up as a heading row
 * for its day group followed by its own row, and deleting it must empty the view. The database
 * file must hold the expected tables and view, and a database made at an older version must come
 * back empty once the current model opens it. rows() flattens the view into strings for
 * comparison. awaitLocalAccounts() waits for the local accounts before entries are inserted, and
 * newEntry() builds a public WAV entry stamped with the current time.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.resources.Timeline;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.model.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings timeline of the app's model, built as AuReApp builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Reads every timeline row as "type classification" and adds the name for type 1 rows. Going
     * by the assertions, type -1 is a group heading and type 1 is an entry. try-with-resources
     * closes the cursor even if fromCursor throws.
     */
    private static List<String> rows(TimelineView timeline) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = timeline.getEntries()) {
            while (cursor.moveToNext()) {
                TimelineEntry row = timeline.fromCursor(cursor);
                rows.add(row.getType() + " " + row.getClassification()
                        + (row.getType() == 1 ? " " + row.getName() : ""));
            }
        }
        return rows;
    }

    private static void awaitLocalAccounts(AccountModel accounts) throws InterruptedException {
        // The local accounts are added in the background when the database is opened.
        for (int i = 0; i < 100 && accounts.getAccount(ProviderType.PUBLIC) == null; i++) {
            Thread.sleep(50);
        }
    }

    private static Entry newEntry(String name) {
        Entry entry = new Entry();
        entry.setName(name);
        entry.setProviderType(ProviderType.PUBLIC);
        // The current time places the entry in the Today group that the assertions expect.
        entry.setTimestamp(System.currentTimeMillis());
        entry.setDuration(1500);
        entry.setFormat(AudioFormat.WAV);
        entry.setChannels((short) 2);
        return entry;
    }

    @Test
    public void aNewEntryIsListedUnderTodayUntilDeleted() throws InterruptedException {
        AuReModel model = AuReApp.getModel();
        awaitLocalAccounts(model.getAccountModel());
        TimelineView timeline = model.getTimelineModel();
        final List<Uri> changes = new ArrayList<>();
        mContext.getContentResolver().registerContentObserver(timeline.getUri(), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });

        Entry entry = newEntry("today.wav");
        model.getEntryModel().insert(entry);

        // A change of the entry table is a change of the timeline.
        assertTrue(changes.contains(timeline.getUri()));
        String today = Timeline.TODAY.toString();
        // Expects one heading row for Today, then the entry row.
        assertEquals(List.of("-1 " + today, "1 " + today + " today.wav"), rows(timeline));

        model.getEntryModel().delete(entry.getUri());
        // Once its only entry is gone, the Today heading disappears as well.
        assertEquals(List.of(), rows(timeline));

        List<String> schema = new ArrayList<>();
        // The database file is opened separately and read-only to inspect its schema in
        // sqlite_master. Ordering by name gives account, audio_list_view, entry, operation.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(
                mContext.getDatabasePath("audio_recorder.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = file.rawQuery("SELECT type, name FROM sqlite_master WHERE name IN"
                + " ('entry', 'operation', 'account', 'audio_list_view') ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                schema.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        file.close();
        assertEquals(List.of("table account", "view audio_list_view", "table entry",
                "table operation"), schema);
    }

    @Test
    @Config(application = Application.class) // no AuReApp opening the database first
    public void anOlderDatabaseIsMadeAgainWithItsView() throws InterruptedException {
        // Creates the same database file at version 9 with the same four models, then puts one
        // entry in it.
        DatabaseManager old = new DatabaseManager(mContext, "audio_recorder.db", 9);
        old.addModel(new EntryModel(mContext, old));
        old.addModel(new OperationModel(mContext, old));
        old.addModel(new AccountModel(mContext, old));
        old.addModel(new TimelineView(mContext, old));
        awaitLocalAccounts((AccountModel) old.getModel("account"));
        ((EntryModel) old.getModel("entry")).insert(newEntry("old.wav"));

        // Building AuReModel opens that file at the model's own version.
        AuReModel model = new AuReModel(mContext);
        awaitLocalAccounts(model.getAccountModel());
        // Version 9 to 10: every table and the view are dropped and created again.
        assertEquals(List.of(), rows(model.getTimelineModel()));
        model.getEntryModel().insert(newEntry("new.wav"));
        // Two rows, a heading and an entry, show that the rebuilt tables and view work after the
        // upgrade.
        assertEquals(2, rows(model.getTimelineModel()).size());
    }
}
