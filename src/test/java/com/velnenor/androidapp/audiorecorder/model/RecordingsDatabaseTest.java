package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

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
 * The recordings database, built the way AuReModel builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingsDatabaseTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private static Entry newEntry(String name) {
        Entry entry = new Entry();
        entry.setName(name);
        entry.setProviderType(ProviderType.PUBLIC);
        entry.setTimestamp(System.currentTimeMillis());
        entry.setDuration(1500);
        entry.setFormat(AudioFormat.WAV);
        entry.setChannels((short) 2);
        return entry;
    }

    @Test
    public void entriesAreStoredInTablesMadeFromTheAnnotations() {
        DatabaseManager db = new DatabaseManager(mContext, "audio_recorder.db", 10);
        db.addModel(new EntryModel(mContext, db));
        db.addModel(new OperationModel(mContext, db));
        db.addModel(new AccountModel(mContext, db));
        EntryModel entries = (EntryModel) db.getModel("entry");

        Entry entry = newEntry("first.wav");
        entries.insert(entry);
        Entry stored = entries.getEntry(entry.getUri());
        assertNotNull(stored.getId());
        assertEquals("first.wav", stored.getName());
        assertEquals(1500, stored.getDuration());
        assertEquals(AudioFormat.WAV, stored.getFormat());
        assertEquals(2, stored.getChannels());
        assertEquals(ProviderType.PUBLIC, stored.getProviderType());

        entries.delete(entry.getUri());
        assertNull(entries.getEntry(entry.getUri()));

        SQLiteDatabase file = SQLiteDatabase.openDatabase(
                mContext.getDatabasePath("audio_recorder.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = file.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name IN ('entry', 'operation', 'account') ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        file.close();
        assertEquals(List.of("account", "entry", "operation"), tables);
    }

    @Test
    public void anEntryTravelsThroughAParcelWithItsAnnotatedFields() {
        Entry entry = newEntry("parcelled.wav");
        entry.setId(7L);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entry, 0);
        parcel.setDataPosition(0);
        Entry read = parcel.readParcelable(Entry.class.getClassLoader());
        parcel.recycle();

        assertEquals(Long.valueOf(7), read.getId());
        assertEquals(entry.getUri(), read.getUri());
        assertEquals(entry.getTimestamp(), read.getTimestamp());
        assertEquals(AudioFormat.WAV, read.getFormat());
        assertEquals(2, read.getChannels());
    }
}
