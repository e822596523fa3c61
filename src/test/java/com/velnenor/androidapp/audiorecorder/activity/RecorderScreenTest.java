/*
 * Drives the recorder tab through clicks and waits on the views and the app model. A fake
 * microphone source feeds a steady tone that is paced like real input, so the timer and level
 * meter move. The source is cleared after each test. One test changes mode and quality through
 * their dialogs. Another records, pauses, resumes and stops, then uses the snackbar's rename,
 * delete and play shortcuts; each shortcut needs a fresh recording, which the one-second record
 * helper makes. The tablet test recreates the two-pane layout and counts views by id.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteSingleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.mode.ModeDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.quality.QualityDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.rename.RenameFileDialog;
import com.velnenor.androidapp.audiorecorder.activity.resources.VolumeMeter;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.view.CustomViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The recorder tab, driven through its views.
 */
public class RecorderScreenTest extends ScreenTestBase {

    /**
     * The fake source set by speak() is static, so it is cleared here so that later tests do not
     * inherit the tone.
     */
    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void modeAndQualityDialogsChangeTheSettingAndTheCards() throws Exception {
        startMain("Recorder");
        // The cards start as Stereo and Superior; the dialogs below must move them to Mono and
        // Basic.
        waitFor("cards", () -> "Stereo".equals(text(R.id.mode_description))
                && "Superior".equals(text(R.id.quality_description)));

        click(mActivity.findViewById(R.id.mode_layout));
        tapRow((ListView) dialog(ModeDialog.TAG).findViewById(R.id.list), "Mono");
        waitFor("mono card", () -> "Mono".equals(text(R.id.mode_description)));
        // Choosing a row also closes the dialog.
        assertNull(dialog(ModeDialog.TAG));
        // The cast to short unboxes the value, so the numeric assertEquals compares values; a
        // boxed Short would never equal the Integer 1.
        assertEquals(1, (short) onWorker(() -> AuReApp.getModel().getSettingsModel().getAudioMode()));

        click(mActivity.findViewById(R.id.quality_layout));
        tapRow((ListView) dialog(QualityDialog.TAG).findViewById(R.id.list), "Basic");
        waitFor("basic card", () -> "Basic".equals(text(R.id.quality_description)));
        assertNull(dialog(QualityDialog.TAG));
        // The Basic row is stored as AudioFormat.AAC32.
        assertEquals(AudioFormat.AAC32,
                onWorker(() -> AuReApp.getModel().getSettingsModel().getAudioQuality()));
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Reads the status from the shared recorder model, not from the views.
     */
    private static RecorderStatus status() {
        return AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
    }

    /** The microphone: a loud tone, given as fast as a real one gives it. */
    private static void speak() {
        // Sample n is sin(n / 8) * 16000: a sine about 50 samples long, at roughly half of the
        // 32767 full scale. mSample carries the phase across reads, so the wave has no jumps.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int mSample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (Math.sin(mSample++ / 8.0) * 16000);
                }
                try {
                    // Sleeps for as long as the samples would take at 44100 Hz over two channels.
                    // For example, 4410 samples give 4410 * 1000 / 88200 = 50 ms.
                    Thread.sleep(size * 1000L / (2 * 44100));
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the read with 0 samples.
                    return 0;
                }
                return size;
            }
        });
    }

    /** Records until the timer moves, then stops; returns the snackbar's name. */
    private String recordASecond() throws Exception {
        // Starts only once the button is enabled, and stops only after the timer leaves 0:00.
        // Snackbar child 2 shows the finished file's name, which is returned for the shortcut
        // checks.
        waitFor("record button", () -> view(R.id.record_button).isEnabled());
        click(view(R.id.record_button));
        waitFor("recording", () -> view(R.id.pause_button).getVisibility() == View.VISIBLE
                && !"0:00".equals(text(R.id.recording_time)));
        click(view(R.id.stop_button));
        CustomViewFlipper flipper = (CustomViewFlipper) view(R.id.view_flipper);
        waitFor("snackbar", () -> flipper.getDisplayedChild() == 2);
        return text(R.id.finished_recording_title);
    }

    @Test
    public void recordPauseResumeStopThenRenameDeleteAndPlayFromTheSnackbar() throws Exception {
        speak();
        startMain("Recorder");
        waitFor("record button", () -> view(R.id.record_button).isEnabled());
        click(view(R.id.record_button));
        ImageView meter = (ImageView) view(R.id.volume_meter_left);
        // The meter must show the image made from METER_5's stereo resource, which the loud tone
        // reaches.
        waitFor("timer runs, meter moves", () -> !"0:00".equals(text(R.id.recording_time))
                && shadowOf(meter.getDrawable()).getCreatedFromResId()
                        == VolumeMeter.METER_5.getStereoImageId());
        // While recording, the record button is gone and the pause and stop buttons take its
        // place.
        assertEquals(View.GONE, view(R.id.record_button).getVisibility());
        assertEquals(RecorderStatus.RECORDING, status());

        click(view(R.id.pause_button));
        waitFor("paused", () -> view(R.id.resume_button).getVisibility() == View.VISIBLE);
        assertEquals(RecorderStatus.PAUSED, status());
        String paused = text(R.id.recording_time);
        Thread.sleep(1500);
        waitFor("a while", () -> true);
        // After 1.5 seconds of real time in pause, the timer text must be unchanged.
        assertEquals(paused, text(R.id.recording_time));

        click(view(R.id.resume_button));
        waitFor("recording again", () -> status() == RecorderStatus.RECORDING
                && view(R.id.pause_button).getVisibility() == View.VISIBLE);
        click(view(R.id.stop_button));
        CustomViewFlipper flipper = (CustomViewFlipper) view(R.id.view_flipper);
        waitFor("snackbar", () -> flipper.getDisplayedChild() == 2);
        String first = text(R.id.finished_recording_title);
        waitFor("saved message", () -> "Recording saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(listed().contains("PUBLIC://" + first + ".wav"));

        click(view(R.id.shortcut_rename_button));
        AlertDialog rename = dialog(RenameFileDialog.TAG);
        ((EditText) rename.findViewById(R.id.edit_text)).setText("interview");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        await("renamed", () -> listed().contains("PUBLIC://interview.wav"));
        // A finished rename also clears the snackbar, back to flipper child 0.
        waitFor("snackbar gone", () -> flipper.getDisplayedChild() == 0);

        String second = recordASecond();
        click(view(R.id.shortcut_delete_button));
        click(dialog(DeleteSingleDialog.TAG).getButton(AlertDialog.BUTTON_POSITIVE));
        // The recording must leave the list once deletion is confirmed.
        await("deleted", () -> !listed().contains("PUBLIC://" + second + ".wav"));
        waitFor("snackbar gone", () -> flipper.getDisplayedChild() == 0);

        String third = recordASecond();
        click(view(R.id.shortcut_play_button));
        // MainActivity is single-top: the system hands the intent to the one in front.
        mMain.newIntent(shadowOf(mActivity).getNextStartedActivity());
        View footer = view(R.id.player_footer);
        waitFor("plays on the recordings tab", () -> footer.getVisibility() == View.VISIBLE
                && ((ViewPager) view(R.id.pager)).getCurrentItem() == 1);
        // The footer plays the third recording, by the name the snackbar showed.
        assertEquals(third, ((TextView) footer.findViewById(R.id.audio_description)).getText());
        assertEquals(PlayerStatus.PLAYING,
                AuReApp.getModel().getPlayerModel().getPlayerInfo().getStatus());
    }

    /** How many views of the screen have the id. */
    private static int count(View view, int id) {
        // Counts the view itself and then all its descendants recursively. A decor holding one
        // record button gives 1.
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletShowsOneRecorderBesideTheRecordingsAlsoWhenMadeAgain() throws Exception {
        startMain();
        mMain.recreate();
        // recreate() replaces the activity, so mActivity is reloaded; the old reference points to
        // the destroyed instance.
        mActivity = mMain.get();
        waitFor("made again", () -> view(R.id.recordings_list) != null);
        View decor = mActivity.getWindow().getDecorView();
        // After recreation, exactly one of each must exist; a second recorder would make this 2.
        assertEquals(1, count(decor, R.id.record_button));
        assertEquals(1, count(decor, R.id.recordings_list));
    }
}
