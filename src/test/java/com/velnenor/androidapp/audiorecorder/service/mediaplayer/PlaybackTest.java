/*
 * Drives playback through the app's media player API while the test plays the system's part,
 * handing each started command intent to a MediaPlayerService built with Robolectric. play()
 * records a twenty-second WAV, asks the API to play it, delivers the commands and waits until the
 * player model reports PLAYING and the service shows a foreground notification. The tests then
 * check the player model, the views of that notification and whether the service stopped itself.
 * The service controller and the start-id counter live for one test, so the first command builds
 * and binds the service and every later command in that test reaches the same instance.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.HostDevice;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.RecordingsTestBase;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

import com.velnenor.androidapp.common.command.IntentCommand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * Playing a recording through AuReApp.getMediaPlayerAPI(), as the player screen calls it.
 */
public class PlaybackTest extends RecordingsTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Stays null until the first command arrives; the broken-file test sets it back to null after
     * destroying the service so that the next command builds a fresh one.
     */
    private ServiceController<MediaPlayerService> mService;

    /**
     * Incremented before each delivery, so the first command gets start id 1, the next 2, and so
     * on, never repeating within a test.
     */
    private int mStartId;

    /** The host's part: hands the commands the app sent to the player service. */
    private void deliverCommands() {
        Intent intent;
        // Drains the queue until it is empty; commands the app queues later wait for the next
        // call, which is why each API call below is followed by deliverCommands().
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            // Robolectric also lists the intent the API binds with; only commands start.
            if (IntentCommand.getCommand(intent) == null) {
                continue;
            }
            if (mService == null) {
                // The service is built with the first command's intent, and its binder is
                // registered for the MediaPlayerService component, so a later bindService from the
                // API connects to this same instance instead of getting nothing.
                mService = Robolectric.buildService(MediaPlayerService.class, intent);
                shadowOf(mApp).setComponentNameAndServiceForBindService(
                        new ComponentName(mApp, MediaPlayerService.class),
                        mService.get().onBind(intent));
                mService.create();
            }
            // Every command, the first included, goes through onStartCommand once the service
            // exists.
            mService.get().onStartCommand(intent, 0, ++mStartId);
        }
    }

    private static PlayerInfo player() {
        // Asks the model each time, so the lambdas passed to await() see the current status and
        // entry rather than a value captured earlier.
        return AuReApp.getModel().getPlayerModel().getPlayerInfo();
    }

    /** The text the shown notification gives its recording name, and whether a button shows. */
    private View notificationView() {
        // Needs a foreground notification to have been shown; on null the next line would throw a
        // NullPointerException, so play() waits for one first.
        Notification notification = shadowOf(mService.get()).getLastForegroundNotification();
        // The content view is a RemoteViews; applying it inflates real views under a throwaway
        // FrameLayout so findViewById can reach the name text and the buttons.
        return notification.contentView.apply(mApp, new FrameLayout(mApp));
    }

    /** Plays a recording the test makes, as the list's play button does. */
    private Entry play() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "song.wav", 20000);
        AuReApp.getMediaPlayerAPI().play(entry);
        deliverCommands();
        // Both conditions are needed: the status alone could arrive before the service posts its
        // notification, which notificationView() reads.
        await("playing", () -> player().getStatus() == PlayerStatus.PLAYING
                && shadowOf(mService.get()).getLastForegroundNotification() != null);
        return entry;
    }

    @Test
    public void playPauseSeekAndStopARecording() throws Exception {
        Entry entry = play();
        MediaPlayerAPI api = AuReApp.getMediaPlayerAPI();
        assertEquals(entry, player().getEntry());
        View playing = notificationView();
        assertTrue(((TextView) playing.findViewById(R.id.recording_name)).getText().toString()
                .startsWith("song"));
        assertEquals(View.VISIBLE, playing.findViewById(R.id.pause_button).getVisibility());
        assertTrue(api.isEnabled());

        // The seek target is in seconds while getCurrentPosition() is in milliseconds, so 12 s is
        // checked as at least 12000.
        api.seek(12);
        deliverCommands();
        await("at 12 s", () -> api.getCurrentPosition() >= 12000);

        api.pause();
        deliverCommands();
        await("paused", () -> player().getStatus() == PlayerStatus.PAUSED);
        assertEquals(entry, player().getEntry());
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.play_button)
                .getVisibility());
        int position = api.getCurrentPosition();
        // After pausing, the position must lie between the seek target and the 20000 the recording
        // was made with, e.g. 12000 or a little past it.
        assertTrue(position >= 12000 && position < 20000);

        api.stop();
        deliverCommands();
        // All three must hold: the model cleared its entry and status, and the service ended
        // itself rather than being stopped by the test.
        await("stopped and service ended", () -> player().getStatus() == PlayerStatus.STOPPED
                && player().getEntry() == null && shadowOf(mService.get()).isStoppedBySelf());
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        await("playing notification gone", () -> shadowOf(notifications).size() == 0);
    }

    @Test
    public void anotherAppTakingTheAudioFocusPausesPlayback() throws Exception {
        Entry entry = play();

        AudioManager audio = mApp.getSystemService(AudioManager.class);
        // Takes the listener from the app's last audio-focus request and reports a permanent loss
        // to it, as the system would when another app takes the focus.
        shadowOf(audio).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);

        await("paused", () -> player().getStatus() == PlayerStatus.PAUSED);
        assertEquals(entry, player().getEntry());
    }

    @Test
    @Config(shadows = HostDevice.Player.class)
    public void aRecordingThatCannotBeOpenedEndsThePlayerAndTheNextOnePlays() throws Exception {
        Entry broken = record(ProviderType.PUBLIC, "broken.wav", 20000);
        // Makes the fake media player throw an IOException when given this file's path, so opening
        // the recording fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                new File(folder(ProviderType.PUBLIC), "broken.wav").getPath()), new IOException());
        AuReApp.getMediaPlayerAPI().play(broken);
        deliverCommands();
        await("player ended after the error", () -> shadowOf(mService.get()).isStoppedBySelf());
        // The failed recording leaves no entry in the player model.
        assertNull(player().getEntry());

        // The system ends the service that stopped itself; the next play starts a new one.
        mService.destroy();
        mService = null;
        play();
    }
}
