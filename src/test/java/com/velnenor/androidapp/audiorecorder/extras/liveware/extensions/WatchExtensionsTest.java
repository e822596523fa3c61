/*
 * Drives the recorder's watch extensions end to end in Robolectric, the way their host apps would.
 * Each test gets a fresh WatchHost, sends touches, taps, keys or connection events through the
 * extension services, and then polls with await until the recorder, player or screen reaches the
 * expected state. The touch watch's screen is named from the last bitmap it was sent. The band's
 * state is read from the bitmaps and auto-stop modes its control posts to the host's messenger.
 * Model reads go through a worker thread, and tearDown leaves no recording running.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.smartwear.swr30.ExtensionService;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The watch extensions as their host apps drive them through the extension services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchExtensionsTest {

    /**
     * Made in setUp and closed in tearDown, so each test gets its own host.
     */
    private WatchHost mHost;

    @Before
    public void setUp() {
        mHost = new WatchHost();
    }

    @After
    public void tearDown() {
        // Stops the recorder and waits until it is neither recording nor paused, then clears the
        // fake microphone.
        mHost.close();
    }

    @Test
    public void registrationSupportsTheTouchWatchOfItsSizeOnly() {
        RegistrationInformation registration = mHost.mExtService.getRegistration();

        // The registration must carry the service's own extension key and accept a 220x176
        // display; a display one pixel shorter, at 220x175, is refused.
        assertEquals(ExtService.EXTENSION_KEY,
                registration.getExtensionRegistrationConfiguration().getAsString("extension_key"));
        assertTrue(registration.isControlDeviceSupported(touchWatch(220, 176)));
        assertFalse(registration.isControlDeviceSupported(touchWatch(220, 175)));
    }

    @Test
    public void touchWatchRecordsPausesResumesStopsThenPlaysAndAsksBeforeDeleting()
            throws Exception {
        // The control opens on the stop screen before any touch.
        mHost.mExtService.startControl(WatchHost.WATCH);
        awaitScreen("stop");

        // A release at (95, 111) on the stop screen starts recording, as the awaited screen and
        // status confirm.
        touch(95, 111);
        awaitScreen("recording");
        assertEquals(RecorderStatus.RECORDING, mHost.recorderStatus());
        touch(89, 105);
        awaitScreen("paused");
        assertEquals(RecorderStatus.PAUSED, mHost.recorderStatus());
        // The paused screen lets the first release pass; the second one resumes.
        touch(89, 105);
        touch(89, 105);
        awaitScreen("recording");
        assertEquals(RecorderStatus.RECORDING, mHost.recorderStatus());
        // The recorder takes its time to finish the file, so the watch sees it finishing first.
        mHost.mApp.getContentResolver().registerContentObserver(
                AuReApp.getModel().getRecorderModel().getUri(), false, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Only the FINALIZING change is held back; every other recorder change
                        // passes at once.
                        if (mHost.recorderStatus() == RecorderStatus.FINALIZING) {
                            WatchHost.sleep(500);
                        }
                    }
                });
        // The release at (150, 105) stops recording; the playback screen appears once the status
        // reaches STOPPED.
        touch(150, 105);
        awaitScreen("playback");
        assertEquals(RecorderStatus.STOPPED, mHost.recorderStatus());

        // Read before playing, so the player's entry and the entry at the delete question can both
        // be checked against this one.
        Entry recording = onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry());
        touch(115, 111);
        awaitScreen("playing");
        // The watch shows the playing screen as it queues the play command.
        mHost.await("the player to play", () -> playerStatus() == PlayerStatus.PLAYING);
        // The player must be playing this very recording.
        assertEquals(recording, AuReApp.getModel().getPlayerModel().getPlayerInfo().getEntry());
        touch(115, 111);
        awaitScreen("playback");
        // The top-right corner opens the delete question.
        touch(195, 15);
        awaitScreen("confirm");
        // The recording is still the last entry while the question is shown, so nothing is deleted
        // before the user confirms.
        assertEquals(recording, onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry()));
        touch(115, 111);
        // The await expects no entry at all once the deletion is confirmed.
        mHost.await("the recording deleted", () -> lastEntry() == null);

        // Back on the stop screen asks the host to close the control.
        awaitScreen("stop");
        // A back key release on the stop screen must broadcast ACTION_STOP_REQUEST; every
        // broadcast sent during the test is searched for it.
        mHost.mExtService.sendKey(WatchHost.WATCH, ControlExtension.KEY_ACTION_RELEASE,
                ControlExtension.KEY_BACK, System.currentTimeMillis());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> ControlExtension.ACTION_STOP_REQUEST.equals(sent.getAction())));
    }

    @Test
    public void touchWatchBackFromTheDeleteQuestionStopsThePlayer() {
        // A recording long enough to be playing still when the watch leaves it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The same record, stop and play path as above, but the back key is pressed while the
        // player is still playing.
        mHost.mExtService.startControl(WatchHost.WATCH);
        awaitScreen("stop");
        touch(95, 111);
        awaitScreen("recording");
        touch(150, 105);
        awaitScreen("playback");
        touch(115, 111);
        awaitScreen("playing");
        mHost.await("the player to play", () -> playerStatus() == PlayerStatus.PLAYING);

        touch(195, 15);
        awaitScreen("confirm");
        // Back from the delete question returns to the stop screen and must also take the player
        // out of PLAYING.
        mHost.mExtService.sendKey(WatchHost.WATCH, ControlExtension.KEY_ACTION_RELEASE,
                ControlExtension.KEY_BACK, System.currentTimeMillis());
        awaitScreen("stop");
        mHost.await("the player to stop", () -> playerStatus() != PlayerStatus.PLAYING);
    }

    @Test
    public void accessoryTapsStartPauseResumeAndStop() {
        // WatchHost registers the accessory with tap actions 0, 1 and 2; each tap below waits for
        // the status it should cause.
        mHost.mExtService.startControl(WatchHost.ACCESSORY);

        tap(0, RecorderStatus.RECORDING);
        tap(1, RecorderStatus.PAUSED);
        tap(0, RecorderStatus.RECORDING);
        tap(2, RecorderStatus.STOPPED);
    }

    @Test
    public void bandKeepsItsAddressFollowsTheRecorderAndFailsCleanlyWithoutBluetooth() {
        // A CONNECTED status from the band stores its Bluetooth address in the settings.
        mHost.mBandService.onConnectionStatus(ExtensionService.CONNECTION_STATUS_CONNECTED,
                WatchHost.BAND_ADDRESS);
        assertEquals(WatchHost.BAND_ADDRESS,
                AuReApp.getModel().getSettingsModel().getBluetoothAddress());
        mHost.mBandService.startControl(WatchHost.BAND, mHost.mBandHost);
        // The auto-stop mode the band asks for marks its screen: 1 is awaited as the main screen
        // and 0 as the recording screen.
        mHost.await("the main screen", () -> mHost.mBandAutoStop == 1);
        // Kept as the reference that later screens are compared to with sameAs.
        Bitmap main = mHost.bandScreen();

        // The recording is started from the phone, not from the band, so the band must follow the
        // recorder.
        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE).start();
        mHost.await("the recording screen", () -> mHost.mBandAutoStop == 0);
        Bitmap recording = mHost.bandScreen();
        AuReApp.getAudioRecorderAPI().pause();
        // The paused screen counts only when the status is PAUSED and the band has been sent a
        // bitmap that differs from the recording one.
        mHost.await("the paused screen", () -> mHost.recorderStatus() == RecorderStatus.PAUSED
                && !mHost.bandScreen().sameAs(recording));
        assertFalse(recording.sameAs(main));
        AuReApp.getAudioRecorderAPI().stop();
        mHost.await("the main screen", () -> mHost.bandScreen().sameAs(main));

        // The band's microphone is not connected: the start fails, keeps no recording, and the
        // band is ready again.
        mHost.await("the recording saved", () -> lastEntry() != null);
        // Kept to show that the failed start adds no entry.
        Entry saved = lastEntry();
        mHost.idle(600);
        mHost.mBandService.sendTap(WatchHost.BAND, System.currentTimeMillis());
        // With no Bluetooth microphone connected, the start from the band ends in ERROR.
        mHost.await("the start to fail", () -> mHost.recorderStatus() == RecorderStatus.ERROR);
        mHost.await("the main screen", () -> mHost.bandScreen().sameAs(main));
        // The last entry must still be the one saved before the failed start.
        assertEquals(saved, lastEntry());
    }

    @Test
    public void bandFollowsTheRecorderAfterAStopAndStart() {
        mHost.mBandService.startControl(WatchHost.BAND, mHost.mBandHost);
        mHost.await("the main screen", () -> mHost.mBandAutoStop == 1);
        // The control is stopped and started again on the same messenger; after that restart, the
        // band must still get the recording screen.
        mHost.mBandService.stopControl(WatchHost.BAND);
        mHost.mBandService.startControl(WatchHost.BAND, mHost.mBandHost);
        mHost.idle(300);

        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE).start();

        // Auto-stop mode 0 shows that the restarted control still hears about the recording.
        mHost.await("the recording screen", () -> mHost.mBandAutoStop == 0);
    }

    @Test
    public void noSpaceLeftShowsTheInsufficientSpaceScreens() throws Exception {
        mHost.mExtService.startControl(WatchHost.WATCH);
        awaitScreen("stop");
        // The band is started too, so both devices' insufficient-space screens can be checked.
        mHost.mBandService.startControl(WatchHost.BAND, mHost.mBandHost);
        mHost.await("the band's main screen", () -> mHost.mBandAutoStop == 1);
        Bitmap main = mHost.bandScreen();

        // The storage goes away as the recording's file is made: no free space is left.
        File folder = new File(Environment.getExternalStorageDirectory(), "recordings");
        // The observer also fires for changes under descendant URIs. Once any file exists anywhere
        // under the recordings folder, the storage is marked removed, so the recorder finds no
        // space after it has made the file.
        mHost.mApp.getContentResolver().registerContentObserver(
                AuReApp.getModel().getInternalPublicModel().getUri(), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (FileUtils.listFiles(folder, null, true).size() > 0) {
                            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
                        }
                    }
                });
        touch(95, 111);
        awaitScreen("no-space");
        // The failed start leaves the recorder STOPPED rather than ERROR.
        assertEquals(RecorderStatus.STOPPED, mHost.recorderStatus());
        mHost.await("the band's insufficient space screen",
                () -> !mHost.bandScreen().sameAs(main));
        // Back from the no-space screen returns to the stop screen.
        mHost.mExtService.sendKey(WatchHost.WATCH, ControlExtension.KEY_ACTION_RELEASE,
                ControlExtension.KEY_BACK, System.currentTimeMillis());
        awaitScreen("stop");
    }

    /**
     * A device with a single display of the given size and no tap actions.
     */
    private static DeviceInfo touchWatch(int width, int height) {
        return new DeviceInfo(List.of(new DisplayInfo(width, height)), List.<TapInfo>of());
    }

    /**
     * Sends only a release event at (x, y); no press comes before it.
     */
    private void touch(int x, int y) {
        mHost.mExtService.sendTouch(WatchHost.WATCH,
                new ControlTouchEvent(ControlExtension.TOUCH_ACTION_RELEASE, x, y));
    }

    /**
     * Also waits until the recorder reports the expected status, naming that status if the wait
     * times out.
     */
    private void tap(int action, RecorderStatus expected) {
        mHost.mExtService.sendTap(WatchHost.ACCESSORY, action, System.currentTimeMillis());
        mHost.await(expected.name(), () -> mHost.recorderStatus() == expected);
    }

    private static PlayerStatus playerStatus() {
        return AuReApp.getModel().getPlayerModel().getPlayerInfo().getStatus();
    }

    private void awaitScreen(String screen) {
        // Polls until the last bitmap sent to the watch is named this screen, failing after 15 s.
        mHost.await("the " + screen + " screen", () -> screen.equals(mHost.watchScreenName()));
    }

    private static Entry lastEntry() {
        // Wraps the worker's checked exceptions, so this can be called inside await's conditions.
        try {
            return onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The models refuse the main thread, which is the test's. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Blocks the test thread until the work finishes on a new single-thread executor; anything
        // the work throws comes back wrapped by get.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
