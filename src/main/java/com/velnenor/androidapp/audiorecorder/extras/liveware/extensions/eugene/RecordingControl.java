/*
 * Recording screen whose label depends on which microphone provider the recorder model reports.
 * Taps are ignored for 3000 ms after onStart, when a flag is set on a background handler thread.
 * After that, a tap stops the recorder through the app API.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class RecordingControl extends ControlManaged {

    /**
     * No initializer, so it starts as false by Java's default; only the delayed runnable sets it.
     */
    private boolean mCanTap;
    private Looper mLooper;
    private Handler mHandler;

    public RecordingControl(Context context, String controlInstanceId, Messenger messenger,
                             ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_recording_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(0);
        TextView recordingLabel = (TextView) findViewById(R.id.eugeneRecordingLabel);
        // The label is chosen once per onStart, so a change of microphone provider shows only
        // after the next start.
        recordingLabel.setText(getLabelString());
        sendLayout();
        HandlerThread handlerThread = new HandlerThread("Recording Control");
        handlerThread.start();
        mLooper = handlerThread.getLooper();
        mHandler = new Handler(mLooper);

        // The 3000 ms delay keeps an early tap from stopping a recording that has just begun.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanTap = true;
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The looper created in onStart is quit here, which ends its handler thread.
        mLooper.quit();
        mLooper = null;
    }

    @Override
    public void onTap(long timestamp) {
        if (mCanTap) {
            AuReApp.getAudioRecorderAPI().stop();
        }
    }

    /**
     * For example, if the provider is EUGENE the recording label resource is used; if it is any
     * other provider, the on-device label is used.
     */
    private String getLabelString() {
        int labelResourceValue = isBluetoothRecording() ? R.string.AURE_EUGENE_RECORDING_LABEL :
                R.string.AURE_EUGENE_RECORDING_ON_DEVICE_LABEL;
        return getContext().getResources().getString(labelResourceValue);
    }

    private boolean isBluetoothRecording() {
        // Reads the current recorder info from the app model at the time of the call.
        RecorderInfo recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();
        return recorderInfo.getMicrophoneProvider() == MicrophoneProvider.EUGENE;
    }
}
