/*
 * Covers the screens that drive the recorder other than the recorder tab. These are the microphone
 * test in Settings, the picker that answers RECORD_SOUND_ACTION for other apps, and the main
 * screen's notice while the picker records. Host services are set up before each test. After each
 * test the shared recorder is stopped, and the test waits until it settles, so no recording
 * carries over. The assertions read the shared AuReApp model as well as the views, because the
 * three screens share one recorder and one player.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.HostServices;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.picker.RecorderActivity;
import com.velnenor.androidapp.audiorecorder.activity.resources.VolumeMeter;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Screens that record: the microphone test, the picker another app starts, and the notice that
 * another microphone is recording.
 */
public class RecordingScreensTest extends ScreensTestBase {

    @Before
    public void listen() {
        // Runs before every test. The microphone test's expected meter image below is computed
        // from HostServices.LEVEL.
        HostServices.allowAndListen();
    }

    @After
    public void stopRecording() throws Exception {
        AuReApp.getAudioRecorderAPI().stop();
        // Either STOPPED or ERROR counts as settled, so cleanup ends however the test left the
        // recorder.
        until("recorder stopped", () -> recorder().getStatus() == RecorderStatus.STOPPED
                || recorder().getStatus() == RecorderStatus.ERROR);
    }

    private static int meter(ImageView image) {
        // Gives 0 until the image has a drawable, so polling before the first level arrives does
        // not throw.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void microphoneTestShowsLevelsStopsWhenClosedAndWaitsWhileRecordingOrPlaying()
            throws Exception {
        SettingsActivity activity = open(SettingsActivity.class, null);
        AbsListView general = activity.findViewById(R.id.settings_general_grid);
        until("general rows", () -> general.getChildCount() == 2);

        click(general, 1);
        DialogFragment test = shown(activity, "MicTestDialogFragment");
        ImageView left = test.getDialog().findViewById(R.id.volumeMeterImageStereo);
        ImageView right = test.getDialog().findViewById(R.id.volumeMeterImageStereo2);
        // Converts the level to decibels of full scale, 20 * log10(level / 32767); a level of
        // 16384 would give about -6 dB. VolumeMeter maps that to a step, whose stereo image both
        // meters must show.
        int heard = VolumeMeter.fromDb(20 * Math.log10(HostServices.LEVEL / 32767.0))
                .getStereoImageId();
        until("live levels", () -> meter(left) == heard && meter(right) == heard);
        assertFalse(general.getAdapter().isEnabled(1));
        // While the test runs, its row is disabled in the adapter and its title greys out; both
        // come back once the test is closed.
        until("row greyed", () -> !general.getChildAt(1).findViewById(R.id.title).isEnabled());

        assertFalse(((AlertDialog) test.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The OK button starts disabled; two seconds of delayed main-thread work run before it is
        // pressed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        press(test, AlertDialog.BUTTON_POSITIVE);
        assertNull(shown(activity, "MicTestDialogFragment"));
        // Closing the dialog also stops the recorder the test had started.
        until("test stopped", () -> recorder().getStatus() == RecorderStatus.STOPPED);
        until("row back", () -> general.getChildAt(1).findViewById(R.id.title).isEnabled());
        assertTrue(general.getAdapter().isEnabled(1));

        Entry entry = record(ProviderType.PUBLIC, "song.wav", 3000);
        AuReApp.getMediaPlayerAPI().play(entry);
        until("playing", () -> AuReApp.getModel().getPlayerModel().getPlayerInfo().getStatus()
                == PlayerStatus.PLAYING);
        // Playback also disables the microphone test row.
        assertFalse(general.getAdapter().isEnabled(1));
        AuReApp.getMediaPlayerAPI().stop();
    }

    @Test
    public void pickerRecordsForAnotherAppWithCountdownDoneReturnsItDiscardReturnsNothing()
            throws Exception {
        Intent ask = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        ResolveInfo answers = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(ask, PackageManager.MATCH_DEFAULT_ONLY);
        // The manifest's filter for the action resolves to the picker activity.
        assertEquals(RecorderActivity.class.getName(), answers.activityInfo.name);

        // Limited to 300000 bytes of WAV: the countdown runs to the limit, where recording ends.
        ask.setClassName(RuntimeEnvironment.getApplication(), answers.activityInfo.name)
                .putExtra("mime_type", "audio/raw").putExtra("_size", 300000L);
        RecorderActivity activity = open(RecorderActivity.class, ask);
        ProgressBar countdown = activity.findViewById(R.id.final_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown's maximum is the time WAV needs to reach the 300000-byte limit, as the
        // format estimates it.
        assertEquals(AudioFormat.WAV.getEstimatedTime((short) 1, 300000L), countdown.getMax());
        until("stopped state", () -> activity.findViewById(R.id.record_button).isEnabled());
        activity.findViewById(R.id.record_button).performClick();
        until("counting down", () -> countdown.getProgress() > 0);
        // The done button appears without a stop click, because recording ends when the limit is
        // reached.
        until("ended at the limit", () -> activity.findViewById(R.id.button_done).isShown());

        activity.findViewById(R.id.button_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(AudioFormat.WAV.mimeType(), result.getType());
        // The result URI is read through the content resolver; its first four bytes must spell
        // RIFF, the start of a WAV file.
        try (InputStream in = activity.getContentResolver().openInputStream(result.getData())) {
            byte[] riff = new byte[4];
            assertEquals(4, in.read(riff));
            assertEquals("RIFF", new String(riff));
        }

        // Unlimited this time: stopped by the user, and discarded.
        ask.removeExtra("_size");
        RecorderActivity again = open(RecorderActivity.class, ask);
        // Without _size there is no limit, and the countdown stays hidden.
        assertFalse(again.findViewById(R.id.final_countdown).isShown());
        until("stopped state", () -> again.findViewById(R.id.record_button).isEnabled());
        again.findViewById(R.id.record_button).performClick();
        until("recording", () -> again.findViewById(R.id.stop_button).isEnabled());
        again.findViewById(R.id.stop_button).performClick();
        until("ended", () -> again.findViewById(R.id.button_discard).isShown());
        again.findViewById(R.id.button_discard).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        // Discarding returns RESULT_CANCELED and no intent.
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void mainScreenTellsThatThePickerIsRecording() throws Exception {
        // Without this, MainActivity would hand off to the wizard instead of showing the notice.
        AuReApp.getModel().getSettingsModel().setShowWizard(false);
        RecorderActivity picker = open(RecorderActivity.class,
                new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
                        .putExtra("mime_type", "audio/raw"));
        until("stopped state", () -> picker.findViewById(R.id.record_button).isEnabled());
        picker.findViewById(R.id.record_button).performClick();
        until("picker recording", () -> recorder().getStatus() == RecorderStatus.RECORDING);

        MainActivity main = open(MainActivity.class, null);
        // The notice is shown as soon as the main screen opens while the picker records.
        DialogFragment notice = shown(main, "PickerAlertDialog");
        assertEquals(main.getString(R.string.AURE_DIALOG_MESSAGE_MIC_ERROR_PICKER),
                ((TextView) notice.getDialog().findViewById(android.R.id.message)).getText()
                        .toString());
        press(notice, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Confirming closes the main screen but leaves the picker's recording running.
        assertEquals(RecorderStatus.RECORDING, recorder().getStatus());
    }
}
