/*
 * Writes a filled Entry into an Android Parcel and reads it back, checking that the id, uri,
 * timestamp, duration, format, channel count and provider type survive the round trip.
 */
package com.velnenor.androidapp.audiorecorder.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Entries travel in intents (e.g. the player's commands) through their annotated fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryParcelTest {

    @Test
    public void anEntryTravelsThroughAParcelWithItsAnnotatedFields() {
        Entry entry = new Entry();
        entry.setId(7L);
        entry.setName("parcelled.wav");
        entry.setProviderType(ProviderType.PUBLIC);
        entry.setTimestamp(1234L);
        entry.setDuration(1500);
        entry.setFormat(AudioFormat.WAV);
        entry.setChannels((short) 2);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entry, 0);
        // The same parcel is written and then read. Rewinding to position 0 makes readParcelable
        // start at the entry instead of after the written data.
        parcel.setDataPosition(0);
        Entry read = parcel.readParcelable(Entry.class.getClassLoader());
        parcel.recycle();

        assertEquals(Long.valueOf(7), read.getId());
        // The name set above is not compared on its own; it is checked only through the uri.
        assertEquals(entry.getUri(), read.getUri());
        assertEquals(1234L, read.getTimestamp());
        assertEquals(1500, read.getDuration());
        assertEquals(AudioFormat.WAV, read.getFormat());
        assertEquals(2, read.getChannels());
        assertEquals(ProviderType.PUBLIC, read.getProviderType());
    }
}
