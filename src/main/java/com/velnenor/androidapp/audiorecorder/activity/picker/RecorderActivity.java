/*
 * Hosts a recording screen that another app launches to pick an audio file. It reads the requested
 * mime type and size limit from the launching intent, builds a SingleRecorderAdapter, starts its
 * loader in onStart and destroys it in onStop. Event-bus PickerEvents either close the screen or
 * run StartRecord behind a permission check. OnPickFileEvent returns the recorded entry's URI to
 * the caller with read access. Permissions are checked on first creation and again after every
 * permission result.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.AureActivity;
import com.velnenor.androidapp.audiorecorder.activity.dialog.NoticesDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.picker.event.OnPickFileEvent;
import com.velnenor.androidapp.audiorecorder.activity.picker.event.PickerEvent;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.permission.PermissionHelper;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Recorder Activity used to record within AuRe Pick application
 */
public class RecorderActivity extends AureActivity {

    private static final long BIT_RATE_PER_CHANNEL = 0;
    private SingleRecorderAdapter mRecorderAdapter;
    private AudioFormat mAudioQuality;
    private long mMaxFileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the adapter is built, because the adapter keeps the audio format
        // and the size limit these fields hold.
        getIntentExtras();

        mRecorderAdapter = new SingleRecorderAdapter(this, getSupportLoaderManager(),
                findViewById(android.R.id.content), mAudioQuality, mMaxFileSize);
        // Restores the last entry and the screen creation time, or stamps the current time when
        // the bundle is null.
        mRecorderAdapter.onRecoverInstanceState(savedInstanceState);

        // Only the first creation checks permissions with no command to run; a recreated activity
        // skips the check.
        if (savedInstanceState == null) {
            AuReApp.getPermissionHelper().checkPermissionAndExecute(this, true, new PermissionCommand[0]);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recorder_picker;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRecorderAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mRecorderAdapter.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();

        MicrophoneProvider microphoneProvider =
                AuReApp.getModel().getRecorderModel().getRecorderInfo().getMicrophoneProvider();
        // Only a recording whose microphone provider is PICKER is stopped, and not during a
        // configuration change, so a recording survives rotation.
        if (microphoneProvider == MicrophoneProvider.PICKER && !isChangingConfigurations()) {
            AuReApp.getAudioRecorderAPI().stop();
        }
        // The loader is torn down on every stop and created again in onStart.
        mRecorderAdapter.destroyLoader();
    }

    private void getIntentExtras() {
        Bundle extras = getIntent().getExtras();

        // If extras exist without mime_type, the audio format stays null; a missing "_size" gives
        // 0. Without extras the size also stays 0, which leaves the adapter's countdown views at
        // their layout defaults.
        if (extras != null) {
            String mimeType = extras.getString("mime_type");

            if (mimeType != null) {
                mAudioQuality = AudioFormat.fromMimeType(mimeType, BIT_RATE_PER_CHANNEL);
            }

            mMaxFileSize = extras.getLong("_size");

        } else {
            // default AudioFormat initialization
            mAudioQuality = AudioFormat.MR122;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper permissionHelper = AuReApp.getPermissionHelper();
        // Stores the results, then rechecks with no command, which repeats the request if a
        // permission is still missing.
        permissionHelper.updatePermissionResult(requestCode, permissions, grantResults);

        permissionHelper.checkPermissionAndExecute(this, true, new PermissionCommand[0]);
    }

    @Override
    protected boolean shouldUseEventBus() {
        return true;
    }

    @Override
    protected MicrophoneProvider getMicrophoneProvider() {
        return MicrophoneProvider.PICKER;
    }

    @Override
    protected boolean shouldShowSuccessNotifications() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picker_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The legal item shows the notices dialog, and every item is still passed on to super.
            case R.id.legal:
                NoticesDialogFragment.show(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEvent(PickerEvent event) {
        switch (event.getEventType()) {
            case FINISH:
                if (!isFinishing()) {
                    finish();
                }
                break;
            case RECORD:
                // Recording starts only through the permission helper, so StartRecord runs once
                // the needed permissions are granted, using the intent's format and size limit.
                AuReApp.getPermissionHelper().checkPermissionAndExecute(this, true,
                        new StartRecord(MicrophoneProvider.PICKER,
                                        RecordingDevice.DEVICE,
                                        mAudioQuality,
                                        (short) 1,
                                        mMaxFileSize));
                break;
        }
    }

    public void onEvent(OnPickFileEvent event) {
        sendResult(event.getRecordedEntry());
    }

    /**
     * Resolves the entry's URI through the provider of its type. On ProviderException the activity
     * finishes without calling setResult, so the caller receives the default canceled result.
     */
    private void sendResult(Entry entry) {

        try {
            Uri uri = AuReApp.getProviderManager().getProvider(entry.getProviderType()).getProviderInterface()
                    .getUri(entry);

            Intent intent = new Intent();
            intent.setDataAndType(uri, entry.getFormat().mimeType());
            // The read grant lets the calling app open the returned URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The finishing check avoids setting a result or finishing twice when a FINISH event
            // has already closed the screen.
            if (!isFinishing()) {
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (ProviderException exception) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
