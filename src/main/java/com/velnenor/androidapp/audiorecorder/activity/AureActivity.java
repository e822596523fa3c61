/*
 * Base activity for the app's screens: it sets an optional content layout and toolbar, keeps
 * tablets in landscape and phones in portrait, and hosts message and storage-receiver adapters
 * whose loaders live from onStart to onStop. Subclasses choose the layout, the microphone provider
 * to check, whether success messages appear and whether to join the EventBus. Once subscribed, the
 * onEvent methods turn account, error, success, share and recording-request events into dialogs,
 * toasts, started activities or permission-checked commands. Dialog work triggered by events goes
 * through a Handler created in onCreate.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.notice.MicrophoneProviderDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.storagereceiver.StorageReceiverAdapter;
import com.velnenor.androidapp.audiorecorder.activity.dialog.storagereceiver.StorageReceiverDialog;
import com.velnenor.androidapp.audiorecorder.activity.message.ErrorDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.message.MessageAdapter;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.event.OnErrorOperationEvent;
import com.velnenor.androidapp.audiorecorder.event.OnRequestRecording;
import com.velnenor.androidapp.audiorecorder.event.OnShareIntentEvent;
import com.velnenor.androidapp.audiorecorder.event.OnSuccessOperationEvent;
import com.velnenor.androidapp.audiorecorder.media.MicrophoneProviderHelper;
import com.velnenor.androidapp.audiorecorder.permission.PermissionHelper;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;

import de.greenrobot.event.EventBus;

public class AureActivity extends AppCompatActivity {

    /**
     * Intent extra key whose value is one of the two WINDOW_ORIENTATION markers below.
     */
    public static final String EXTRA_WINDOW_ORIENTATION = "extra_window_orientation";
    /**
     * Marker values written by MainActivity.insertOrientationInfo; they are plain distinct ints,
     * not the Configuration orientation constants.
     */
    protected static final int WINDOW_ORIENTATION_PORTRAIT = 0x00C0FFEE;
    protected static final int WINDOW_ORIENTATION_LANDSCAPE = 0x0000CAFE;

    /**
     * Returned by the default getContentViewId; createView then skips setContentView, so the
     * activity has no layout unless a subclass supplies one.
     */
    private static final int EMPTY_LAYOUT_ID = -1;

    private MessageAdapter mMessageAdapter;

    private StorageReceiverAdapter mStorageReceiverAdapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the adapters are built, so the layout and toolbar exist when they are set
        // up.
        createView();

        // Created on the main thread, so runnables posted from event callbacks run on the UI
        // thread whatever thread delivered the event.
        mHandler = new Handler();

        LoaderManager loaderManager = getSupportLoaderManager();
        // The adapters only receive the loader manager here; their loaders are started in onStart
        // and destroyed in onStop.
        mMessageAdapter = new MessageAdapter(
                this, loaderManager, shouldShowSuccessNotifications());
        mStorageReceiverAdapter = new StorageReceiverAdapter(this, loaderManager);

        // savedInstanceState is null only on first creation, and only then may lockOrientation
        // recreate; the recreated instance has a saved state, so it cannot recreate again and
        // loop.
        lockOrientation(getResources().getConfiguration(), savedInstanceState == null);
    }

    private void createView() {
        int viewId = getContentViewId();

        // Toolbar setup still runs for the empty case; setUpActionbar simply finds no toolbar.
        if (viewId != EMPTY_LAYOUT_ID) {
            setContentView(viewId);
        }

        setUpActionbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loaders were already destroyed in onStop; here the message adapter is released and both
        // references are dropped.
        mMessageAdapter.onDestroy();
        mMessageAdapter = null;
        mStorageReceiverAdapter = null;
    }

    /**
     * Layouts without an R.id.toolbar view keep the default action bar.
     */
    protected void setUpActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean isInMultiWindowMode() {
        // Reports multi-window only when the platform says so and the activity's orientation
        // differs from the application's, e.g. a split screen whose window is landscape while the
        // device is portrait. Below API 24 (N) it is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            int appOri = getApplication().getResources().getConfiguration().orientation;
            int actOri = getResources().getConfiguration().orientation;

            return super.isInMultiWindowMode() && appOri != actOri;
        }
        return false;

    }

    /**
     * Tablet in portrait gets sensor landscape and phone in landscape gets sensor portrait, both
     * marked changed; tablet in landscape and phone in portrait are left alone. Example: a phone
     * rotated sideways has isTablet false and isLandscape true, so portrait is requested and, if
     * allowed, the activity recreates. newConfig is edited in place so the caller's
     * super.onConfigurationChanged sees the adjusted orientation.
     */
    private void lockOrientation(Configuration newConfig, boolean shouldRecreateOnChange) {
        boolean isTablet = isInTabletMode();
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean hasChanged = false;
        if (isInMultiWindowMode()) {
            // The multi-window branch leaves hasChanged false, so it never triggers a recreate.
            newConfig.orientation = Configuration.ORIENTATION_UNDEFINED;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (isTablet && !isLandscape) {
            hasChanged = true;
            newConfig.orientation = Configuration.ORIENTATION_UNDEFINED;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!isTablet && isLandscape) {
            hasChanged = true;
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (hasChanged && shouldRecreateOnChange) {
            recreate();
        }
    }

    /**
     * Which devices count as tablets is decided by resource qualifiers on this bool, not by code.
     */
    private boolean isInTabletMode() {
        return getResources().getBoolean(R.bool.main_activity_is_tablet);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with destroyLoader in onStop, so loaders only deliver while the activity is
        // visible.
        mMessageAdapter.initLoader();
        mStorageReceiverAdapter.initLoader();

        // Subclasses override getMicrophoneProvider to choose which provider is checked for a
        // recording already in progress; the default is MOBILE.
        MicrophoneProvider microphoneProvider = getMicrophoneProvider();
        boolean hasOngoingRecording = new MicrophoneProviderHelper().verifyOnGoingRecording(microphoneProvider);
        if (hasOngoingRecording) {
            MicrophoneProviderDialog.display(getSupportFragmentManager(), microphoneProvider);
        }

        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if a subscriber registers twice, hence the isRegistered check on each
        // onStart.
        if (!eventBus.isRegistered(this) && shouldUseEventBus()) {
            eventBus.register(this);
        }
    }

    protected MicrophoneProvider getMicrophoneProvider() {
        return MicrophoneProvider.MOBILE;
    }

    protected int getContentViewId() {
        return EMPTY_LAYOUT_ID;
    }

    @Override
    protected void onStop() {
        super.onStop();

        mMessageAdapter.destroyLoader();
        mStorageReceiverAdapter.destroyLoader();

        EventBus eventBus = EventBus.getDefault();
        // Mirrors onStart, so a subscribed activity stops receiving events once hidden.
        if (eventBus.isRegistered(this) && shouldUseEventBus()) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is corrected before super so the platform handles the adjusted
        // configuration; recreating is always allowed here.
        lockOrientation(newConfig, true);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the UNAUTHENTICATED state acts; the dialog is posted to the UI thread and skipped if
     * the activity has started finishing by the time it runs.
     */
    public void onEvent(Account account) {
        if (account.getState() == Account.AccountState.UNAUTHENTICATED) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()) {
                        StorageReceiverDialog.show(fragmentManager);
                    }
                }
            });
        }
    }

    /**
     * Posts the error dialog, built from the event's message and type, to the UI thread.
     */
    public void onEvent(final OnErrorOperationEvent event) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ErrorDialogFragment.show(getSupportFragmentManager(),
                        event.getMessage(),
                        event.getType());
            }
        });
    }

    /**
     * Shown directly with the activity as context, without going through the Handler.
     */
    public void onEvent(OnSuccessOperationEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1); below that only isFinishing decides
     * whether the share activity is started.
     */
    public void onEvent(OnShareIntentEvent event) {
        boolean isActivityRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isActivityRunning = !isDestroyed();
        }

        isActivityRunning &= !isFinishing();

        if (isActivityRunning) {
            startActivity(event.getShareIntent());
        }
    }

    /**
     * The recording starts only through the permission helper, as a StartRecord command carrying
     * the event's microphone provider and the DEVICE recording device.
     */
    public void onEvent(OnRequestRecording event) {
        PermissionHelper permissionHelper = AuReApp.getPermissionHelper();
        permissionHelper.checkPermissionAndExecute(this, true,
                new PermissionCommand[]{new StartRecord(event.getMicrophoneProvider(), RecordingDevice.DEVICE)});
    }

    /**
     * Override this method when you want to handle this on child
     * @return true when we use EventBus
     */
    protected boolean shouldUseEventBus() {
        // With false, the base activity never registers, so its onEvent methods fire only in
        // subclasses that return true.
        return false;
    }

    /**
     * Read once in onCreate and passed to MessageAdapter, so changing it later has no effect on an
     * existing instance.
     */
    protected boolean shouldShowSuccessNotifications() {
        return true;
    }
}
