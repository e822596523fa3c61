/*
 * Application subclass that serves as a process-wide registry of managers and APIs, each reached
 * through a static getter. The constructor stores the instance in a static field; each getter then
 * builds its object on first call, passing the application as context, and returns that same
 * object on later calls. onCreate refreshes the provider manager, registers the SD path receiver
 * and, only under automated monkey testing, starts an ANR watchdog. The model, notification,
 * provider, media player and recorder getters hold the class lock; the other four do not.
 */
package com.velnenor.androidapp.audiorecorder;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;

import com.github.anrwatchdog.ANRWatchDog;
import com.velnenor.androidapp.audiorecorder.analytics.AnalyticsManager;
import com.velnenor.androidapp.audiorecorder.bluetooth.BluetoothManager;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.notification.AureNotificationManager;
import com.velnenor.androidapp.audiorecorder.permission.PermissionHelper;
import com.velnenor.androidapp.audiorecorder.provider.ProviderManager;
import com.velnenor.androidapp.audiorecorder.receiver.SdPathSelectedReceiver;
import com.velnenor.androidapp.audiorecorder.resource.ResourceManager;
import com.velnenor.androidapp.audiorecorder.service.mediaplayer.MediaPlayerAPI;
import com.velnenor.androidapp.audiorecorder.service.recorder.RecorderApiImpl;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.RecorderApi;

public class AuReApp extends Application {

    /**
     * Compile-time constant; since it is final and false, any branch guarded on it never runs in
     * this build.
     */
    public static final boolean DEVELOPMENT_MODE = false;

    /**
     * Every static getter dereferences this field, so a getter called before the Application is
     * constructed throws a NullPointerException.
     */
    private static AuReApp sAppContext;
    private AuReModel mModel;
    private AureNotificationManager mNotificationManager;
    private ProviderManager mProviderManager;
    private MediaPlayerAPI mMediaPlayerApi;
    private RecorderApi mAudioRecorderApi;
    private BluetoothManager mBluetoothManager;
    private AnalyticsManager mAnalyticsManager;
    private ResourceManager mResourceManager;
    private PermissionHelper mPermissionHelper;

    /**
     * The platform instantiates the Application before the app's other components, so assigning
     * the static here makes the getters usable from then on.
     */
    public AuReApp() {
        setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getProviderManager creates the manager on this first call, and refresh brings it up to
        // date at process start.
        AuReApp.getProviderManager().refresh();

        // The SD card folder picker can be opened from the wizard, the settings and the
        // recordings list, so its result is heard for the life of the process.
        new SdPathSelectedReceiver().register(this);

        // Runs after the receiver is registered; for ordinary users the method does nothing.
        startWatchdog();
    }

    /**
     * ActivityManager.isUserAMonkey is true only under automated UI stress testing, so the
     * watchdog, with its 3000 ms timeout, exists only in that case.
     */
    private void startWatchdog() {
        if (ActivityManager.isUserAMonkey()) {
            ANRWatchDog anrWatchDog = new ANRWatchDog(3000);
            anrWatchDog.start();
        }
    }


    private static void setContext(AuReApp context) {
        sAppContext = context;
    }

    /**
     * Static synchronized methods lock on the AuReApp class, so two threads can't both see null
     * here and build two models.
     */
    public static synchronized AuReModel getModel() {
        if (sAppContext.mModel == null) {
            sAppContext.mModel = new AuReModel(sAppContext);
        }
        return sAppContext.mModel;
    }

    public static synchronized AureNotificationManager getNotificationManager() {
        if (sAppContext.mNotificationManager == null) {
            sAppContext.mNotificationManager = new AureNotificationManager(sAppContext);
        }
        return sAppContext.mNotificationManager;
    }

    public static synchronized ProviderManager getProviderManager() {
        if (sAppContext.mProviderManager == null) {
            sAppContext.mProviderManager = new ProviderManager(sAppContext);
        }
        return sAppContext.mProviderManager;
    }

    public static synchronized MediaPlayerAPI getMediaPlayerAPI() {
        if (sAppContext.mMediaPlayerApi == null) {
            sAppContext.mMediaPlayerApi = new MediaPlayerAPI(sAppContext);
        }
        return sAppContext.mMediaPlayerApi;
    }

    public static synchronized RecorderApi getAudioRecorderAPI() {
       if (sAppContext.mAudioRecorderApi == null) {
            sAppContext.mAudioRecorderApi = new RecorderApiImpl(sAppContext);
        }
        return sAppContext.mAudioRecorderApi;
    }

    /**
     * Lazily created like the getters above but without the class lock, so the null check and
     * assignment are not atomic across threads.
     */
    public static BluetoothManager getBluetoothManager() {
        if (sAppContext.mBluetoothManager == null) {
            sAppContext.mBluetoothManager = new BluetoothManager(sAppContext);
        }
        return sAppContext.mBluetoothManager;
    }

    public static AnalyticsManager getAnalyticsManager() {
        if (sAppContext.mAnalyticsManager == null) {
            sAppContext.mAnalyticsManager = new AnalyticsManager(sAppContext);
        }
        return sAppContext.mAnalyticsManager;
    }

    public static ResourceManager getResourceManager() {
        if (sAppContext.mResourceManager == null) {
            sAppContext.mResourceManager = new ResourceManager(sAppContext);
        }
        return sAppContext.mResourceManager;
    }

    /**
     * On API 23 (M) and later, where permissions are granted at runtime, the helper is seeded on
     * first call with four permissions; below M it is created empty. Later calls return the same
     * helper without adding again.
     */
    public static PermissionHelper getPermissionHelper() {
        if (sAppContext.mPermissionHelper == null) {
            sAppContext.mPermissionHelper = new PermissionHelper();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Write and read storage share one description string, so both map to the same
                // explanation text.
                sAppContext.mPermissionHelper.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.AURE_PERMISSION_LIST_STORAGE_DESCRIPTION);
                sAppContext.mPermissionHelper.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.AURE_PERMISSION_LIST_STORAGE_DESCRIPTION);
                sAppContext.mPermissionHelper.addPermission(Manifest.permission.READ_PHONE_STATE, R.string.AURE_PERMISSION_LIST_PHONE_DESCRIPTION);
                sAppContext.mPermissionHelper.addPermission(Manifest.permission.RECORD_AUDIO, R.string.AURE_PERMISSION_LIST_MICROPHONE_DESCRIPTION);
            }
        }
        return sAppContext.mPermissionHelper;
    }

}
