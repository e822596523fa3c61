package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.smartwear.swr30.ExtensionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The example host: it plays the watches' host apps against the extensions, in the phone that
 * Robolectric gives, and writes each screen the touch watch was sent to target/watch-host/.
 * Not a test; run it with {@code mvn -B -ntp -o test -Dtest=WatchHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchHostExample {

    private WatchHost mHost;
    private final File mOut = new File("target/watch-host");
    private int mSaved;

    @Test
    public void run() throws IOException {
        mHost = new WatchHost();
        mOut.mkdirs();

        RegistrationInformation registration = mHost.mExtService.getRegistration();
        ContentValues values = registration.getExtensionRegistrationConfiguration();
        System.out.println("Registration: " + values);
        System.out.println("Control API required " + registration.getRequiredControlApiVersion()
                + ", target " + registration.getTargetControlApiVersion());
        System.out.println("Touch watch 220x176 supported: " + registration.isControlDeviceSupported(
                new DeviceInfo(List.of(new DisplayInfo(220, 176)), List.<TapInfo>of())));

        // The touch watch: record, pause, resume, stop, then play the recording back and delete it.
        mHost.mExtService.startControl(WatchHost.WATCH);
        touch("stop", -1, -1);
        touch("recording", 95, 111);
        touch("paused", 89, 105);
        // The paused screen lets the first release pass; the second one resumes.
        mHost.mExtService.sendTouch(WatchHost.WATCH,
                new ControlTouchEvent(ControlExtension.TOUCH_ACTION_RELEASE, 89, 105));
        touch("recording", 89, 105);
        touch("playback", 150, 105);
        touch("playing", 115, 111);
        touch("playback", 115, 111);
        touch("confirm", 195, 15);
        touch("stop", 115, 111);
        mHost.mExtService.stopControl(WatchHost.WATCH);

        // The accessory: tap actions 0 (record or resume), 1 (pause) and 2 (stop).
        mHost.mExtService.startControl(WatchHost.ACCESSORY);
        tap(0, RecorderStatus.RECORDING);
        tap(1, RecorderStatus.PAUSED);
        tap(0, RecorderStatus.RECORDING);
        tap(2, RecorderStatus.STOPPED);
        mHost.mExtService.stopControl(WatchHost.ACCESSORY);

        // The band: it connects, then a tap records through its microphone. Here no Bluetooth
        // headset connects, so the start fails and the band shows its main screen again.
        mHost.mBandService.onConnectionStatus(ExtensionService.CONNECTION_STATUS_CONNECTED,
                WatchHost.BAND_ADDRESS);
        System.out.println("Band address kept: "
                + AuReApp.getModel().getSettingsModel().getBluetoothAddress());
        mHost.mBandService.startControl(WatchHost.BAND, mHost.mBandHost);
        mHost.idle(1000);
        mHost.mBandService.sendTap(WatchHost.BAND, System.currentTimeMillis());
        mHost.await("the band's start to fail",
                () -> mHost.recorderStatus() == RecorderStatus.ERROR);
        mHost.idle(1000);
        System.out.println("Band tapped: recorder " + mHost.recorderStatus() + ", "
                + mHost.mBandScreens.size() + " band screens sent, auto-stop mode "
                + mHost.mBandAutoStop);
        mHost.mBandService.stopControl(WatchHost.BAND);
        mHost.mBandService.removeControl(WatchHost.BAND);
        mHost.close();
        System.out.println(mSaved + " touch watch screens written to " + mOut.getAbsolutePath());
    }

    /**
     * Touches the watch (none for x -1), waits for the named screen and writes it.
     */
    private void touch(String screen, int x, int y) throws IOException {
        if (x >= 0) {
            mHost.mExtService.sendTouch(WatchHost.WATCH,
                    new ControlTouchEvent(ControlExtension.TOUCH_ACTION_RELEASE, x, y));
        }
        mHost.await("the " + screen + " screen", () -> screen.equals(mHost.watchScreenName()));
        Bitmap bitmap = mHost.watchScreen();
        File file = new File(mOut, String.format("%02d-%s.png", ++mSaved, screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Touch watch shows " + screen + ", recorder " + mHost.recorderStatus()
                + ": " + file);
    }

    private void tap(int action, RecorderStatus expected) {
        mHost.mExtService.sendTap(WatchHost.ACCESSORY, action, System.currentTimeMillis());
        mHost.await(expected.name(), () -> mHost.recorderStatus() == expected);
        System.out.println("Accessory tap " + action + ": recorder " + mHost.recorderStatus());
    }
}
