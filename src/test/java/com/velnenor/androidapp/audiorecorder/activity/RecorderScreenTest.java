package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.mode.ModeDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.quality.QualityDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import org.junit.Test;

/**
 * The recorder tab, driven through its views.
 */
public class RecorderScreenTest extends ScreenTestBase {

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void modeAndQualityDialogsChangeTheSettingAndTheCards() throws Exception {
        startMain("Recorder");
        waitFor("cards", () -> "Stereo".equals(text(R.id.mode_description))
                && "Superior".equals(text(R.id.quality_description)));

        click(mActivity.findViewById(R.id.mode_layout));
        tapRow((ListView) dialog(ModeDialog.TAG).findViewById(R.id.list), "Mono");
        waitFor("mono card", () -> "Mono".equals(text(R.id.mode_description)));
        assertNull(dialog(ModeDialog.TAG));
        assertEquals(1, (short) onWorker(() -> AuReApp.getModel().getSettingsModel().getAudioMode()));

        click(mActivity.findViewById(R.id.quality_layout));
        tapRow((ListView) dialog(QualityDialog.TAG).findViewById(R.id.list), "Basic");
        waitFor("basic card", () -> "Basic".equals(text(R.id.quality_description)));
        assertNull(dialog(QualityDialog.TAG));
        assertEquals(AudioFormat.AAC32,
                onWorker(() -> AuReApp.getModel().getSettingsModel().getAudioQuality()));
    }
}
