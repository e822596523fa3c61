package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.HostApplicationInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene.AureExtensionService;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionActivity;
import com.velnenor.androidapp.common.command.IntentCommand;
import com.velnenor.smartwear.swr30.Control;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Does what the watches' host apps and the phone's system do around the extensions: the host
 * apps announce their watches, start the extension services and read what the controls send;
 * the system starts the services and activities the app asks for and gives a microphone.
 */
class WatchHost {

    static final String WATCH = "com.example.watch.host";
    static final String ACCESSORY = "com.example.accessory.host";
    static final String BAND = "band";
    static final String BAND_ADDRESS = "00:11:22:33:44:55";
    private static final int RED = 0xFFE53935;
    private static final int GREY = 0xFF546E7A;
    /** The waiting screen's disabled mono and stereo icons. */
    private static final int DISABLED = 0xFF616161;
    private static final int DISABLED_STEREO = 0xFF757575;
    private static final int WHITE = 0xFFFFFFFF;

    final Application mApp = RuntimeEnvironment.getApplication();
    final ExtService mExtService;
    final AureExtensionService mBandService;
    /** What the band's control sent, oldest first. */
    final List<Bitmap> mBandScreens = Collections.synchronizedList(new ArrayList<Bitmap>());
    /** The last auto-stop mode the band's control asked for, -1 for none. */
    volatile int mBandAutoStop = -1;
    final Messenger mBandHost = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Control.MSG_SHOW_BITMAP) {
                mBandScreens.add((Bitmap) msg.obj);
            } else if (msg.what == Control.MSG_SET_AUTO_STOP_MODE) {
                mBandAutoStop = msg.arg1;
            }
        }
    });
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final Set<String> mDescribed = new HashSet<>();
    private int mStartId;

    WatchHost() {
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A microphone that hears a steady tone, at about the pace of a real one.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                sleep(5);
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? 3000 : -3000);
                }
                return size;
            }
        });
        RegistrationAdapter.addHostApplication(mApp, new HostApplicationInfo(WATCH, 2,
                new DeviceInfo(List.of(new DisplayInfo(220, 176)), List.of())));
        RegistrationAdapter.addHostApplication(mApp, new HostApplicationInfo(ACCESSORY, 2,
                new DeviceInfo(List.of(), List.of(new TapInfo(0), new TapInfo(1), new TapInfo(2)))));
        mExtService = Robolectric.buildService(ExtService.class).create().get();
        mBandService = Robolectric.buildService(AureExtensionService.class).create().get();
    }

    /** The screens sent to the touch watch's host app, oldest first. */
    List<Bitmap> watchScreens() {
        List<Bitmap> screens = new ArrayList<>();
        // A copy, taken under the list's lock: the controls' timers send from their own threads.
        for (Intent intent : new ArrayList<>(shadowOf(mApp).getBroadcastIntents())) {
            if (ControlExtension.ACTION_SHOW_BITMAP.equals(intent.getAction())
                    && WATCH.equals(intent.getPackage())) {
                screens.add((Bitmap) intent.getParcelableExtra(ControlExtension.EXTRA_BITMAP));
            }
        }
        return screens;
    }

    /** The last screen sent to the touch watch. */
    Bitmap watchScreen() {
        List<Bitmap> screens = watchScreens();
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /**
     * Names the touch watch's screen from the colours of its buttons: red for record, play and
     * resume, grey for the others, a grey icon top left while waiting, and white text only in
     * the middle when there is no space.
     */
    static String screen(Bitmap bitmap) {
        if (bitmap == null) {
            return "none";
        }
        if (is(bitmap, 115, 80, RED)) {
            return is(bitmap, 195, 3, GREY) ? "playback" : "confirm";
        }
        if (is(bitmap, 115, 80, GREY)) {
            return "playing";
        }
        if (is(bitmap, 89, 80, GREY)) {
            return "recording";
        }
        if (is(bitmap, 89, 80, RED)) {
            return is(bitmap, 151, 80, GREY) ? "paused" : "stop";
        }
        if (is(bitmap, 20, 20, DISABLED) || is(bitmap, 20, 20, DISABLED_STEREO)) {
            return "waiting";
        }
        for (int y = 58; y < 118; y++) {
            for (int x = 0; x < 220; x++) {
                if (is(bitmap, x, y, WHITE)) {
                    return "no-space";
                }
            }
        }
        return "blank";
    }

    /** True if the pixel has the colour, give or take what an RGB 565 bitmap keeps. */
    private static boolean is(Bitmap bitmap, int x, int y, int color) {
        int pixel = bitmap.getPixel(x, y);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((pixel >> shift) & 0xFF) - ((color >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The name of the last screen the touch watch was sent. */
    String watchScreenName() {
        return screen(watchScreen());
    }

    /** The last screen sent to the band. */
    Bitmap bandScreen() {
        synchronized (mBandScreens) {
            return mBandScreens.isEmpty() ? null : mBandScreens.get(mBandScreens.size() - 1);
        }
    }

    RecorderStatus recorderStatus() {
        return AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
    }

    /** Runs the phone until the condition holds, or fails after 15 s. */
    void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waiting for " + what + ", recorder "
                        + recorderStatus() + ", watch shows " + watchScreenName());
            }
            idle();
        }
    }

    /** Runs the phone for a while, by the host's clock and by the phone's. */
    void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        long phoneEnd = SystemClock.uptimeMillis() + ms;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < phoneEnd) {
            idle();
        }
    }

    /** Starts what the app asked the system for, and runs the main thread. */
    void idle() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PermissionActivity.class.getName()
                    .equals(intent.getComponent().getClassName())) {
                askedForPermissions(intent);
            }
        }
        describeRecording();
        // The phone's clock moves on with the host's, so delayed work comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        sleep(10);
    }

    /**
     * Tells the device's media fakes what they would read from the recording's file: a second
     * of sound.
     */
    private void describeRecording() {
        Entry entry = AuReApp.getModel().getRecorderModel().getRecorderInfo().getEntry();
        if (entry != null && mDescribed.add(entry.getName())) {
            String path = new File(Environment.getExternalStorageDirectory(),
                    "recordings/music recordings/" + entry.getName()).getAbsolutePath();
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "audio/raw");
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, entry.getChannels());
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
            ShadowMediaMetadataRetriever.addMetadata(path,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
    }

    /**
     * The permission screen: the first time, the user agrees to the app's request and the system
     * grants it; then the screen runs the app's command.
     */
    private void askedForPermissions(Intent intent) {
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        PermissionActivity activity = controller.get();
        if (!activity.isFinishing()) {
            DialogFragment dialog =
                    (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                    .performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity)
                    .getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode,
                    request.requestedPermissions, new int[request.requestedPermissions.length]);
            controller.pause().resume();
        }
    }

    /** Hands a command the app sent to its service, made and bound on the first one. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // Robolectric also lists the intents the app binds with; only commands start.
        if (IntentCommand.getCommand(intent) == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = mServices.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(name), intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(mApp).setComponentNameAndServiceForBindService(intent.getComponent(),
                    service.get().onBind(intent));
            service.create();
            mServices.put(name, service);
        }
        service.get().onStartCommand(intent, 0, ++mStartId);
    }

    /** Stops the recording left running and the microphone. */
    void close() {
        AuReApp.getAudioRecorderAPI().stop();
        await("the recorder to stop", () -> recorderStatus() != RecorderStatus.RECORDING
                && recorderStatus() != RecorderStatus.PAUSED);
        ShadowAudioRecord.clearSource();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
