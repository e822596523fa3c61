/*
 * Start screen that shows the main layout. Taps are ignored until a flag is set 500 ms after
 * onStart on a background handler thread. After that, a tap switches to WaitingConnectionControl
 * and hands a StartRecord command for the EUGENE microphone and recording device to the permission
 * helper.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class MainControl extends ControlManaged {

    /**
     * False until the delayed runnable runs; it is not cleared in onStop, so once set it stays
     * true for this instance.
     */
    private boolean mCanTap;
    private Looper mLooper;
    private Handler mHandler;

    public MainControl(Context context, String controlInstanceId, Messenger messenger,
                                    ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_main_screen, true);
        mCanTap = false;
    }

    @Override
    public void onStart() {
        setAutoStopMode(1);
        super.onStart();
        // Each onStart creates a new thread, and onStop quits its looper, which ends that thread's
        // loop.
        HandlerThread handlerThread = new HandlerThread("MainScreen Control");
        handlerThread.start();
        mLooper  = handlerThread.getLooper();
        mHandler = new Handler(mLooper);

        // The 500 ms delay means a tap arriving in the first half second after start does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               mCanTap = true;
            }
        }, 500);
        sendLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check lets onStop run even when no looper exists, such as before any onStart or
        // after an earlier stop.
        if (mLooper != null) {
            mLooper.quit();
            mLooper = null;
        }
    }

    @Override
    public void onTap(long timestamp) {
        if (mCanTap) {
            // The screen switches to waiting first, and then the record request goes to the
            // permission helper together with the command.
            mControlManager.startControl(new Intent(getContext(), WaitingConnectionControl.class));
            AuReApp.getPermissionHelper().checkPermissionAndExecute(getContext(), new StartRecord(
                    MicrophoneProvider.EUGENE, RecordingDevice.EUGENE));
        }
    }
}
