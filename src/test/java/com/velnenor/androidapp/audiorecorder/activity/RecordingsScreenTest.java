/*
 * Drives the recordings tab on a phone-sized screen, with files made by the record helper before
 * or during each test. Rows are found by the text they show. The options helper opens a row's menu
 * and taps an entry; the select helper builds a multiple selection from a long-press and taps.
 * Results are checked in the list, in the stored file names from listed(), and on disk. Helpers
 * scoped to the player footer avoid matching ids that the recorder tab also uses. The slow-storage
 * helper holds back the second half of a file until a latch opens, so a running operation can be
 * seen half done, cancelled and retried.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.CancelProcessDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.CropConfirmationDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.CropDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteMultipleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteSingleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.details.RecordingDetailsDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption.RecordingOptionsDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.filter.ApplyFilterDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.move.MoveFileDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.rename.RenameFileDialog;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

import com.edmodo.rangebar.RangeBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * The recordings tab, driven through its views.
 */
@Config(qualifiers = "w480dp-h800dp")
public class RecordingsScreenTest extends ScreenTestBase {

    private ListView list() {
        return mActivity.findViewById(R.id.recordings_list);
    }

    /**
     * The lookup starts from the footer, because the recorder tab has buttons with the same ids,
     * such as pause_button.
     */
    private View footer(int id) {
        return mActivity.findViewById(R.id.player_footer).findViewById(id);
    }

    private static PlayerStatus playerStatus() {
        return AuReApp.getModel().getPlayerModel().getPlayerInfo().getStatus();
    }

    @Test
    public void listShowsRecordingsUnderTodayAndATapPlaysThemInTheFooterAlsoAfterAReturn() throws Exception {
        startMain("Recordings");
        View empty = mActivity.findViewById(android.R.id.empty);
        // With no recordings, the list shows its empty view.
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);

        record(ProviderType.PUBLIC, "talk.wav", 40000);
        // Two children: the Today header and the talk row.
        waitFor("row under Today", () -> list().getChildCount() == 2 && text("talk") != null);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals("Today", ((TextView) list().getChildAt(0)
                .findViewById(R.id.category_title)).getText().toString());
        View footer = mActivity.findViewById(R.id.player_footer);
        assertEquals(View.GONE, footer.getVisibility());

        // The user leaves the app (Home) and opens it again.
        mMain.pause().stop().restart().resume();
        // After returning, the adapter is filled again with the header and the row.
        waitFor("rows again", () -> list().getAdapter().getCount() == 2);
        tapRow(list(), "talk");
        waitFor("footer playing", () -> footer.getVisibility() == View.VISIBLE
                && footer(R.id.pause_button).getVisibility() == View.VISIBLE);
        assertEquals("talk", ((TextView) footer(R.id.audio_description)).getText().toString());
        assertEquals(PlayerStatus.PLAYING, playerStatus());
        SeekBar seekBar = (SeekBar) footer(R.id.seekbar);
        // A 40000 ms recording gives a maximum of 40, one step per second.
        assertEquals(40, seekBar.getMax());

        click(footer(R.id.pause_button));
        waitFor("paused", () -> footer(R.id.play_button).getVisibility() == View.VISIBLE);
        assertEquals(PlayerStatus.PAUSED, playerStatus());

        drag(seekBar, 0.5f);
        // Dragging to the middle seeks to 20000 ms, which the duration text shows as 0:20 of 0:40.
        waitFor("seeked to 0:20", () -> AuReApp.getMediaPlayerAPI().getCurrentPosition() == 20000);
        assertEquals("0:20 / 0:40", ((TextView) footer(R.id.duration)).getText().toString());

        click(footer(R.id.play_button));
        waitFor("playing again", () -> playerStatus() == PlayerStatus.PLAYING);
        // Playback resumes from the seek point, not from the start.
        assertTrue(AuReApp.getMediaPlayerAPI().getCurrentPosition() >= 20000);

        click(footer(R.id.stop_button));
        waitFor("footer gone", () -> footer.getVisibility() == View.GONE);
        assertEquals(PlayerStatus.STOPPED, playerStatus());
    }

    /** Opens the options of the row that shows the name and taps the option. */
    private void option(String name, String option) throws Exception {
        // The options dialog closes once an option is tapped.
        click(row(list(), name).findViewById(R.id.overflow));
        tapRow((ListView) dialog(RecordingOptionsDialog.TAG).findViewById(R.id.list), option);
        assertNull(dialog(RecordingOptionsDialog.TAG));
    }

    @Test
    public void rowOptionsShareRenameFilterCropMoveDetailsAndDelete() throws Exception {
        record(ProviderType.PUBLIC, "talk.wav", 8000);
        startMain("Recordings");
        waitFor("row", () -> text("talk") != null);

        option("talk", "Rename");
        AlertDialog rename = dialog(RenameFileDialog.TAG);
        EditText name = rename.findViewById(R.id.edit_text);
        Button ok = rename.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled both for the unchanged name and for an empty one.
        assertFalse(ok.isEnabled());
        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("speech");
        click(ok);
        waitFor("renamed", () -> text("speech") != null);
        assertTrue(listed().contains("PUBLIC://speech.wav"));

        option("speech", "Details");
        assertNotNull(text("0:08"));
        // Details shows the duration and the storage name for a PUBLIC recording.
        assertNotNull(text("Phone storage"));
        click(dialog(RecordingDetailsDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(dialog(RecordingDetailsDialog.TAG));

        option("speech", "Share");
        waitFor("chooser", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent send = shadowOf(mActivity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        option("speech", "Apply filter");
        tapRow((ListView) dialog(ApplyFilterDialog.TAG).findViewById(R.id.list), "Wind filter");
        // A filter writes a new copy named with the next free number, (1) then (2), and leaves the
        // source as it is.
        waitFor("filtered", () -> text("speech (1)") != null);
        option("speech", "Apply filter");
        tapRow((ListView) dialog(ApplyFilterDialog.TAG).findViewById(R.id.list), "Normalize");
        waitFor("normalized", () -> text("speech (2)") != null);

        option("speech", "Crop");
        AlertDialog crop = dialog(CropDialog.TAG);
        RangeBar range = crop.findViewById(R.id.rangeBar);
        // The ends are dragged to 0 and 0.3 of the bar; the text then shows 0:02 of 0:08.
        drag(range, 0f, 0.3f);
        assertEquals("0:02 / 0:08", ((TextView) crop.findViewById(R.id.duration)).getText().toString());
        click(crop.findViewById(R.id.play_button));
        waitFor("preview", () -> crop.findViewById(R.id.pause_button).getVisibility() == View.VISIBLE);
        // The preview plays through the player in its CROP role.
        assertEquals(PlayerType.CROP, AuReApp.getModel().getPlayerModel().getPlayerInfo().getPlayerType());
        click(crop.getButton(AlertDialog.BUTTON_POSITIVE));
        click(dialog(CropConfirmationDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("cropped", () -> text("speech (3)") != null);
        // The cropped copy lasts 6000 ms, 2000 ms shorter than the 8000 ms source.
        assertEquals(6000, entry(ProviderType.PUBLIC, "speech (3).wav").getDuration());

        option("speech (1)", "Move");
        waitFor("storages", () -> text("Private storage") != null);
        tapRow((ListView) dialog(MoveFileDialog.TAG).findViewById(R.id.list), "Private storage");
        // After the move, the file appears under PRIVATE and is gone from PUBLIC.
        await("moved", () -> listed().contains("PRIVATE://speech (1).wav")
                && !listed().contains("PUBLIC://speech (1).wav"));

        option("speech (2)", "Delete");
        click(dialog(DeleteSingleDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("deleted", () -> text("speech (2)") == null);
        // Deleting also removes the file from the public folder on disk.
        assertFalse(new File(folder(ProviderType.PUBLIC), "speech (2).wav").exists());
    }

    /** Long-presses the first row and taps the others, then taps the action bar's item. */
    private void select(String item, String... rows) throws Exception {
        // The long-press starts the selection with the first row, and taps add the others. The
        // action bar then shows the count as text, and the item is clicked by its title.
        longPress(list(), rows[0]);
        for (int i = 1; i < rows.length; i++) {
            tapRow(list(), rows[i]);
        }
        assertEquals(rows.length, list().getCheckedItemCount());
        assertNotNull(text(String.valueOf(rows.length)));
        click(text(item));
    }

    @Test
    public void longPressSelectsRecordingsToShareMoveAndDeleteTogether() throws Exception {
        record(ProviderType.PUBLIC, "a.wav", 1000);
        record(ProviderType.PUBLIC, "b.wav", 1000);
        record(ProviderType.PUBLIC, "c.wav", 1000);
        startMain("Recordings");
        waitFor("rows", () -> text("c") != null);

        select("Share", "a", "b");
        waitFor("chooser", () -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent send = shadowOf(mActivity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two selected rows give SEND_MULTIPLE with two stream URIs.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The selection is over once its action items are no longer shown.
        waitFor("selection over", () -> text("Share") == null);

        select("Move", "a", "b");
        tapRow((ListView) dialog(MoveFileDialog.TAG).findViewById(R.id.list), "Private storage");
        await("moved", () -> listed().containsAll(Arrays.asList("PRIVATE://a.wav",
                "PRIVATE://b.wav", "PUBLIC://c.wav")) && listed().size() == 3);
        waitFor("selection over", () -> text("Move") == null);

        select("Delete", "a", "b");
        click(dialog(DeleteMultipleDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        // Only c remains, and it is still in public storage.
        await("deleted", () -> listed().equals(Arrays.asList("PUBLIC://c.wav")));
        waitFor("selection over", () -> text("Delete") == null);
    }

    /**
     * The device's storage gives the first half of the recording's samples at once and the rest
     * only when the gate opens.
     */
    private static void slowStorage(Entry entry, CountDownLatch gate) throws Exception {
        File file = new File(folder(entry.getProviderType()), entry.getName());
        // The first 44 bytes are the WAV header; half adds half of the rest. A 1044-byte file
        // gives 44 + 1000 / 2 = 544.
        long half = 44 + (file.length() - 44) / 2;
        Uri uri = AuReApp.getProviderManager().getProvider(entry.getProviderType())
                .getProviderInterface().getUri(entry);
        // Robolectric's content resolver returns this stream whenever the entry's URI is opened,
        // so the app's reads go through it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new FilterInputStream(open(file)) {
                    private long mRead;

                    @Override
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        // Once half has been read, every later read blocks on the gate until it
                        // opens; an interrupt becomes an IOException.
                        if (mRead >= half) {
                            try {
                                gate.await();
                            } catch (InterruptedException e) {
                                throw new IOException(e);
                            }
                        }
                        int read = super.read(buffer, offset,
                                mRead < half ? (int) Math.min(length, half - mRead) : length);
                        // End of stream returns -1, which the max keeps out of the count.
                        mRead += Math.max(read, 0);
                        return read;
                    }
                });
    }

    /**
     * The stream supplier cannot throw a checked exception, so a missing file becomes an unchecked
     * one.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void runningOperationShowsProgressCancelsAndRetries() throws Exception {
        Entry talk = record(ProviderType.PUBLIC, "talk.wav", 48000);
        CountDownLatch gate = new CountDownLatch(1);
        slowStorage(talk, gate);
        startMain("Recordings");
        waitFor("row", () -> text("talk") != null);

        option("talk", "Apply filter");
        tapRow((ListView) dialog(ApplyFilterDialog.TAG).findViewById(R.id.list), "Wind filter");
        View row = row(list(), "talk");
        // With only half the samples readable, processing stops at 50%, and the progress bar's
        // scale is 0.5.
        waitFor("half done", 1000, () -> "Processing 50%".equals(
                ((TextView) row.findViewById(R.id.info)).getText().toString()));
        assertEquals(0.5f, row.findViewById(R.id.progress).getScaleX(), 0.01f);

        click(row.findViewById(R.id.cancel_operation));
        click(dialog(CancelProcessDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        // The gate opens only after the cancel, so the blocked read can finish; a CountDownLatch
        // stays open, so the retry reads the whole file.
        gate.countDown();
        waitFor("retry", () -> row(list(), "talk").findViewById(R.id.retry_operation)
                .getVisibility() == View.VISIBLE);
        // A cancelled filter leaves no output file.
        assertFalse(listed().contains("PUBLIC://talk (1).wav"));

        click(row(list(), "talk").findViewById(R.id.retry_operation));
        waitFor("filtered", () -> text("talk (1)") != null);
    }

    /** Renames a row's recording through its options. */
    private void rename(String name, String newName) throws Exception {
        option(name, "Rename");
        AlertDialog rename = dialog(RenameFileDialog.TAG);
        ((EditText) rename.findViewById(R.id.edit_text)).setText(newName);
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void operationResultsShowAShortMessageOrAnErrorDialog() throws Exception {
        record(ProviderType.PUBLIC, "talk.wav", 1000);
        record(ProviderType.PUBLIC, "other.wav", 1000);
        startMain("Recordings");
        waitFor("rows", () -> text("talk") != null && text("other") != null);

        rename("talk", "speech");
        waitFor("short message",
                () -> "Renamed to \"speech\"".equals(ShadowToast.getTextOfLatestToast()));
        rename("speech", "other");
        // Renaming to a name already taken shows an error dialog instead.
        waitFor("error dialog",
                () -> text("A recording with the name \"other\" already exists.") != null);
        // After the failed rename, both files still exist under their names.
        assertTrue(listed().containsAll(Arrays.asList("PUBLIC://speech.wav", "PUBLIC://other.wav")));
    }
}
