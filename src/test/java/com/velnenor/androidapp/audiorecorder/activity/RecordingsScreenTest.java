package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

import org.junit.Test;

/**
 * The recordings tab, driven through its views.
 */
public class RecordingsScreenTest extends ScreenTestBase {

    private ListView list() {
        return mActivity.findViewById(R.id.recordings_list);
    }

    private View footer(int id) {
        return mActivity.findViewById(R.id.player_footer).findViewById(id);
    }

    private static PlayerStatus playerStatus() {
        return AuReApp.getModel().getPlayerModel().getPlayerInfo().getStatus();
    }

    @Test
    public void listShowsRecordingsUnderTodayAndATapPlaysThemInTheFooter() throws Exception {
        startMain("Recordings");
        View empty = mActivity.findViewById(android.R.id.empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);

        record(ProviderType.PUBLIC, "talk.wav", 40000);
        waitFor("row under Today", () -> list().getChildCount() == 2 && text("talk") != null);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals("Today", ((TextView) list().getChildAt(0)
                .findViewById(R.id.category_title)).getText().toString());
        View footer = mActivity.findViewById(R.id.player_footer);
        assertEquals(View.GONE, footer.getVisibility());

        tapRow(list(), "talk");
        waitFor("footer playing", () -> footer.getVisibility() == View.VISIBLE
                && footer(R.id.pause_button).getVisibility() == View.VISIBLE);
        assertEquals("talk", ((TextView) footer(R.id.audio_description)).getText().toString());
        assertEquals(PlayerStatus.PLAYING, playerStatus());
        SeekBar seekBar = (SeekBar) footer(R.id.seekbar);
        assertEquals(40, seekBar.getMax());

        click(footer(R.id.pause_button));
        waitFor("paused", () -> footer(R.id.play_button).getVisibility() == View.VISIBLE);
        assertEquals(PlayerStatus.PAUSED, playerStatus());

        drag(seekBar, 0.5f);
        waitFor("seeked to 0:20", () -> AuReApp.getMediaPlayerAPI().getCurrentPosition() == 20000);
        assertEquals("0:20 / 0:40", ((TextView) footer(R.id.duration)).getText().toString());

        click(footer(R.id.play_button));
        waitFor("playing again", () -> playerStatus() == PlayerStatus.PLAYING);
        assertTrue(AuReApp.getMediaPlayerAPI().getCurrentPosition() >= 20000);

        click(footer(R.id.stop_button));
        waitFor("footer gone", () -> footer.getVisibility() == View.GONE);
        assertEquals(PlayerStatus.STOPPED, playerStatus());
    }
}
