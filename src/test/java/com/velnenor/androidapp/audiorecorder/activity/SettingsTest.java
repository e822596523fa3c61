/*
 * Drives the settings screen through the ScreensTestBase helpers: it opens the notices dialog,
 * reads the version row, and chooses a storage through the file storage dialog, then checks that a
 * new recording lands in that storage's folder. The SD card cases insert a card, go through the
 * confirmation dialog to the folder picker screen, and answer the picker's tree request
 * themselves, so that a move queued beforehand either runs to the card or is given up. The last
 * case removes a linked card and expects a fall back to public storage plus a dialog for picking
 * another storage.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.SdCardSlot;
import com.velnenor.androidapp.audiorecorder.HostServices;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.sdcard.SdCardPathActivity;
import com.velnenor.androidapp.common.model.file.sdcard.SdCardPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

/**
 * The settings screen: notices, version, and the file storage choice (where new recordings go)
 * down to the SD card's folder picker.
 */
@Config(shadows = SdCardSlot.Context.class)
public class SettingsTest extends ScreensTestBase {

    private static SettingsModel settings() {
        return AuReApp.getModel().getSettingsModel();
    }

    /**
     * Null when the model has no account for the type, so a waiting condition stays false instead
     * of throwing.
     */
    private static Account.AccountState state(ProviderType type) {
        Account account = AuReApp.getModel().getAccountModel().getAccount(type);
        return account == null ? null : account.getState();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the file storage dialog from the screen and picks the row of a storage. */
    private static void chooseStorage(FragmentActivity activity, AdapterView<?> general,
            ProviderType type) throws Exception {
        // Row 0 of the general grid opens the storage dialog; shown idles the looper so the
        // fragment is found under its tag.
        click(general, 0);
        pick(shown(activity, "FileStorageDialog"), type);
    }

    /** Picks the row of a storage in a shown storage list. */
    private static void pick(DialogFragment dialog, ProviderType type) throws Exception {
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // Waits for at least two rows before scanning, so a list that is not yet filled isn't
        // searched and wrongly reported as lacking the storage.
        await("storages listed", () -> list.getCount() > 1);
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is an Account; the first one with a matching provider type is clicked, by
            // the position click expects.
            if (((Account) list.getItemAtPosition(i)).getProviderType() == type) {
                click(list, i);
                return;
            }
        }
        throw new AssertionError(type + " not offered");
    }

    @Test
    public void noticesVersionAndStorageFromTheScreen() throws Exception {
        SettingsActivity activity = open(SettingsActivity.class, null);
        AdapterView<?> info = activity.findViewById(R.id.settings_information_grid);
        AdapterView<?> general = activity.findViewById(R.id.settings_general_grid);
        // The grid's rows are waited for before any child is indexed; row 0 is the storage row.
        await("general rows", () -> general.getChildCount() == 2);

        click(info, 0);
        DialogFragment notices = shown(activity, "NoticesDialogFragment");
        TextView message = notices.getDialog().findViewById(R.id.message);
        String first = activity.getResources().getStringArray(R.array.AURE_PRIV_MSG_LEGAL_LICENSES)[0];
        // The dialog shows rendered text, so the first license entry is passed through
        // Html.fromHtml before it is compared with the start of the message.
        assertTrue(message.getText().toString().startsWith(Html.fromHtml(first).toString()));
        notices.dismiss();

        // Row 1 of the information grid carries the version summary as its description.
        assertEquals(activity.getString(R.string.AURE_SETTINGS_SUMMARY_VERSION),
                text(info.getChildAt(1), R.id.description));

        chooseStorage(activity, general, ProviderType.PRIVATE);
        assertEquals(ProviderType.PRIVATE, settings().getFileStorageLocation());
        // The model changes at once, but the row's description updates later, hence the wait.
        await("row shows private", () -> activity.getString(R.string.AURE_TEXT_AUDIO_TYPE_PRIVATE)
                .equals(text(general.getChildAt(0), R.id.description)));

        // A new recording goes to the chosen storage.
        HostServices.allowAndListen();
        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE).start();
        until("recording", () -> recorder().getStatus() == RecorderStatus.RECORDING);
        Entry recording = recorder().getEntry();
        assertEquals(ProviderType.PRIVATE, recording.getProviderType());
        File file = new File(folder(ProviderType.PRIVATE), recording.getName());
        // A length above 44 bytes, the size of a canonical WAV header, shows that samples were
        // written past a header.
        until("sound in the file", () -> file.length() > 44);
        AuReApp.getAudioRecorderAPI().stop();
        // Both conditions are needed: the STOPPED status, and the file still holding sound once
        // the recording is saved.
        until("saved", () -> file.length() > 44 && recorder().getStatus() == RecorderStatus.STOPPED);

        // Choosing again after the recording shows that the dialog reopens and takes another
        // storage.
        chooseStorage(activity, general, ProviderType.PUBLIC);
        assertEquals(ProviderType.PUBLIC, settings().getFileStorageLocation());
    }

    /** Chooses the SD card on the settings screen, with a recording waiting to move there. */
    private SdCardPathActivity pickerWithAPendingMove(Entry waiting) throws Exception {
        // Queued before the screen opens, so the move is already pending when the SD card is
        // chosen.
        AuReApp.getModel().getPendingMoveModel().addEntries(Collections.singletonList(waiting));
        SettingsActivity activity = open(SettingsActivity.class, null);
        AdapterView<?> general = activity.findViewById(R.id.settings_general_grid);
        await("general rows", () -> general.getChildCount() == 2);

        chooseStorage(activity, general, ProviderType.SDCARD);
        DialogFragment confirm = shown(activity, "SdCardConfirmationDialog");
        // The positive button starts the folder picker screen; Robolectric records that intent
        // instead of launching the screen, and it is read back next.
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdCardPathActivity.class.getName(), start.getComponent().getClassName());
        // Opening through open gives the picker the recorded intent and closes it after the test
        // like any other screen.
        return open(SdCardPathActivity.class, start);
    }

    @Test
    public void sdCardFromSettingsAsksPicksFolderSwitchesAndRunsPendingMoves() throws Exception {
        File card = SdCardSlot.insert();
        SdCardPathActivity picker = pickerWithAPendingMove(record(ProviderType.PUBLIC, "waiting.wav", 500));
        // The picker asks at once for a document tree; the test answers in the system's place.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The folder is created on the card before its tree URI is handed back, so the chosen
        // location exists.
        new File(card, "Recordings").mkdirs();
        Uri tree = SdCardSlot.tree("Recordings");
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The picker finishes as soon as it has the result.
        assertTrue(picker.isFinishing());

        // Both the storage type and the stored tree URI must switch.
        await("storage switched", () -> settings().getFileStorageLocation() == ProviderType.SDCARD
                && tree.toString().equals(settings().getExternalFileLocation()));
        // Moved recordings are expected in an "external recordings" subfolder of the chosen
        // folder.
        File moved = new File(card, "Recordings/external recordings/waiting.wav");
        // Once the entry is listed under SDCARD, the file must be on the card and gone from public
        // storage, and the pending list must be empty.
        await("pending move ran", () -> listed().contains("SDCARD://waiting.wav"));
        assertTrue(moved.exists());
        assertFalse(new File(folder(ProviderType.PUBLIC), "waiting.wav").exists());
        assertTrue(AuReApp.getModel().getPendingMoveModel().getEntries().isEmpty());
    }

    @Test
    public void aCancelledFolderPickerLeavesThePendingRecordingWhereItIs() throws Exception {
        SdCardSlot.insert();
        Entry waiting = record(ProviderType.PUBLIC, "waiting.wav", 500);
        SdCardPathActivity picker = pickerWithAPendingMove(waiting);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        // A cancelled picker drops the pending move instead of keeping it for later.
        await("pending move given up", () -> AuReApp.getModel().getPendingMoveModel().getEntries().isEmpty());
        // Queued requests are let finish first, so the missing MOVE_FILE operation is not just a
        // sign that the check ran too early.
        awaitRequestsDone();
        assertNull(operation(waiting, OperationType.MOVE_FILE));
        assertTrue(new File(folder(ProviderType.PUBLIC), "waiting.wav").exists());
        assertEquals(ProviderType.PUBLIC, settings().getFileStorageLocation());
    }

    @Test
    public void lostStorageLetsTheUserPickAnother() throws Exception {
        File card = SdCardSlot.insert();
        // The card already holds the folder layout and its tree is stored as the SD card path, so
        // a refresh links the account without the picker.
        new File(card, "Recordings/external recordings").mkdirs();
        new SdCardPreference(RuntimeEnvironment.getApplication())
                .setSdCardPath(SdCardSlot.tree("Recordings").toString());
        AuReApp.getProviderManager().refresh();
        await("card linked", () -> state(ProviderType.SDCARD) == Account.AccountState.LOGGED);
        settings().setLocationFileStorage(ProviderType.SDCARD);
        SettingsActivity activity = open(SettingsActivity.class, null);

        // Marking the card removed and refreshing makes the chosen SDCARD storage unavailable.
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_REMOVED);
        AuReApp.getProviderManager().refresh();
        await("storage dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("StorageReceiverDialog") != null);
        // Storage falls back to PUBLIC while the dialog offers another choice.
        assertEquals(ProviderType.PUBLIC, settings().getFileStorageLocation());
        pick(shown(activity, "StorageReceiverDialog"), ProviderType.PRIVATE);
        assertEquals(ProviderType.PRIVATE, settings().getFileStorageLocation());
        // Picking a storage closes the dialog, so the tag lookup gives null.
        assertNull(shown(activity, "StorageReceiverDialog"));
    }
}
