package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The host device's part for recording and playing: the permissions the user allowed, a
 * microphone that hears a steady tone in real time, and the system handing the app's services the
 * commands started for them.
 */
public final class HostServices {

    /** The tone's amplitude: a tenth of full scale. */
    public static final short LEVEL = 3276;

    private static final Map<String, ServiceController<? extends Service>> sServices =
            new HashMap<>();

    private static int sStartId;

    private HostServices() {
    }

    public static void allowAndListen() {
        Application app = RuntimeEnvironment.getApplication();
        sServices.clear();
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(app).grantPermissions(permissions);
        // The user allowed them when the app asked, on an earlier start.
        new PermissionPreference(app).setPermissionRequested(permissions);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                int count = Math.min(size, 882);
                for (int i = 0; i < count; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? LEVEL : -LEVEL);
                }
                return count;
            }
        });
    }

    /** Hands each started service its commands, as the system would. */
    @SuppressWarnings("unchecked")
    public static void pump() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = sServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(name)).create();
                sServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++sStartId);
        }
    }
}
