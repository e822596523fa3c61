package com.velnenor.androidapp.audiorecorder.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.HostDevice;
import com.velnenor.androidapp.audiorecorder.RecordingsTestBase;
import com.velnenor.androidapp.audiorecorder.event.OnShareIntentEvent;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The file jobs of the recordings list, through AuReApp.getProviderManager() as the screens call
 * it.
 */
public class FileOperationsTest extends RecordingsTestBase {

    @Test
    public void syncListsNewAndRecoveredFilesAndDropsDeletedOnes() throws Exception {
        // kept.wav is listed by the app and then its file is removed outside the app. copied.wav
        // and cut.wav are written straight into the folder without being listed.
        Entry kept = record(ProviderType.PUBLIC, "kept.wav", 300);
        HostDevice.writeWav(new File(folder(ProviderType.PUBLIC), "copied.wav"), 2, 400, true);
        HostDevice.writeWav(new File(folder(ProviderType.PUBLIC), "cut.wav"), 1, 500, false);
        assertTrue(new File(folder(ProviderType.PUBLIC), "kept.wav").delete());

        AuReApp.getProviderManager().refresh();

        await("copied and cut listed, kept gone", () -> listed().containsAll(
                Arrays.asList("PUBLIC://copied.wav", "PUBLIC://cut.wav"))
                && !listed().contains(kept.getUri()));
        // The channel count and duration are read from the files, matching the 2 and 500 passed to
        // writeWav.
        assertEquals(2, entry(ProviderType.PUBLIC, "copied.wav").getChannels());
        assertEquals(500, entry(ProviderType.PUBLIC, "cut.wav").getDuration());
    }

    @Test
    public void renameRefusesBadNamesAndRenamesFileAndEntry() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 300);
        record(ProviderType.PUBLIC, "other.wav", 300);

        // Each bad name is paired with the message its refusal must carry. "other" clashes with
        // other.wav, so the extension is added before the conflict check.
        String[][] refused = {{" ", "EMPTY_NAME"}, {"a/b", "INVALID_CHARACTERS"},
                {"why?", "INVALID_CHARACTERS"}, {"other", "FILE_CONFLICT"}};
        for (String[] name : refused) {
            AuReApp.getProviderManager().renameFile(entry, name[0]);
            // Matching the name parameter as well as the message makes the wait see this attempt's
            // operation, not the one left by the previous name.
            await("rename to '" + name[0] + "' refused", () -> {
                Operation op = operation(entry, OperationType.RENAME_FILE);
                return op != null && op.isFinished()
                        && op.getMessage() == OperationMessage.valueOf(name[1])
                        && name[0].equals(op.getParameters().get("name"));
            });
        }
        assertTrue(new File(folder(ProviderType.PUBLIC), "talk.wav").exists());
        await("talk still listed", () -> listed().contains(entry.getUri()));

        // The surrounding blanks are trimmed and .wav is appended, which gives speech.wav.
        AuReApp.getProviderManager().renameFile(entry, " speech ");

        // The entry's uri changes with its name, so the old uri must drop out of the list.
        await("renamed", () -> listed().contains("PUBLIC://speech.wav")
                && !listed().contains(entry.getUri())
                && operation(entry, OperationType.RENAME_FILE).getMessage()
                        == OperationMessage.FILE_RENAMED);
        assertTrue(new File(folder(ProviderType.PUBLIC), "speech.wav").exists());
        assertFalse(new File(folder(ProviderType.PUBLIC), "talk.wav").exists());
    }

    @Test
    public void deleteOneAndSeveral() throws Exception {
        Entry one = record(ProviderType.PUBLIC, "one.wav", 300);
        Entry two = record(ProviderType.PUBLIC, "two.wav", 300);
        // three is in private storage, so the list delete spans both folders.
        Entry three = record(ProviderType.PRIVATE, "three.wav", 300);

        AuReApp.getProviderManager().deleteFile(one);
        await("one gone", () -> !listed().contains(one.getUri()));
        assertFalse(new File(folder(ProviderType.PUBLIC), "one.wav").exists());

        AuReApp.getProviderManager().deleteFile(Arrays.asList(two, three));
        // These were the only recordings left, so an empty list means both are gone.
        await("two and three gone", () -> listed().isEmpty());
        assertFalse(new File(folder(ProviderType.PUBLIC), "two.wav").exists());
        assertFalse(new File(folder(ProviderType.PRIVATE), "three.wav").exists());
    }

    @Test
    public void moveToPrivateStorageAndBack() throws Exception {
        Entry one = record(ProviderType.PUBLIC, "one.wav", 300);
        Entry two = record(ProviderType.PUBLIC, "two.wav", 300);

        AuReApp.getProviderManager().moveFile(Arrays.asList(one, two), ProviderType.PRIVATE);

        await("both private", () -> listed().containsAll(
                Arrays.asList("PRIVATE://one.wav", "PRIVATE://two.wav"))
                && !listed().contains(one.getUri()) && !listed().contains(two.getUri()));
        assertTrue(new File(folder(ProviderType.PRIVATE), "one.wav").exists());
        assertFalse(new File(folder(ProviderType.PUBLIC), "one.wav").exists());

        // The private entry is fetched from the listing so a single entry can be moved back.
        AuReApp.getProviderManager().moveFile(entry(ProviderType.PRIVATE, "one.wav"),
                ProviderType.PUBLIC);

        await("one public again", () -> listed().containsAll(
                Arrays.asList("PUBLIC://one.wav", "PRIVATE://two.wav"))
                && !listed().contains("PRIVATE://one.wav"));
        // The duration must carry over both moves unchanged.
        assertEquals(300, entry(ProviderType.PUBLIC, "one.wav").getDuration());
        assertFalse(new File(folder(ProviderType.PRIVATE), "one.wav").exists());
    }

    /** Takes the share intent the app hands to the screen. */
    public static class ShareCatcher {
        final BlockingQueue<Intent> mIntents = new LinkedBlockingQueue<>();

        public void onEvent(OnShareIntentEvent event) {
            mIntents.add(event.getShareIntent());
        }
    }

    @Test
    public void shareOneAndSeveralAsFileProviderUris() throws Exception {
        Entry one = record(ProviderType.PUBLIC, "one.wav", 300);
        Entry two = record(ProviderType.PRIVATE, "two.wav", 300);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareCatcher catcher = new ShareCatcher();
        EventBus.getDefault().register(catcher);
        try {
            AuReApp.getProviderManager().shareFile(activity, Arrays.asList(one));
            // The event's intent wraps the actual send intent under EXTRA_INTENT.
            Intent single = catcher.mIntents.poll(10, TimeUnit.SECONDS)
                    .getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, single.getAction());
            Uri uri = single.getParcelableExtra(Intent.EXTRA_STREAM);
            // Public recordings are shared under the music recordings path, with the space encoded
            // as %20; the private one below uses voice recordings.
            assertEquals("content://com.velnenor.androidapp.audiorecorder.content/recordings/"
                    + "music%20recordings/one.wav", uri.toString());

            AuReApp.getProviderManager().shareFile(activity, Arrays.asList(one, two));
            Intent several = catcher.mIntents.poll(10, TimeUnit.SECONDS)
                    .getParcelableExtra(Intent.EXTRA_INTENT);
            // More than one file switches to ACTION_SEND_MULTIPLE, carrying a list of stream uris
            // in the order given.
            assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
            List<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(Arrays.asList(uri, Uri.parse("content://com.velnenor.androidapp."
                    + "audiorecorder.content/recordings/voice%20recordings/two.wav")), uris);
            // Opening the private uri through the activity's resolver shows that the provider
            // serves the file; available() is compared with the file's length.
            try (InputStream in = activity.getContentResolver().openInputStream(uris.get(1))) {
                assertEquals(new File(folder(ProviderType.PRIVATE), "two.wav").length(),
                        in.available());
            }
        } finally {
            // Unregistered in finally so the catcher does not stay on the shared default bus after
            // the test.
            EventBus.getDefault().unregister(catcher);
        }
    }
}
