/*
 * Shows the stopping layout and ignores taps for 2000 ms after onStart, until a background handler
 * thread sets a flag. After that, a tap switches back to MainControl. onStop quits the looper
 * created in onStart.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class StoppingRecordingControl extends ControlManaged {

    private Looper mLooper;
    private Handler mHandler;
    /**
     * Set to false here and to true by the delayed runnable; nothing resets it afterwards.
     */
    private boolean mCanTap;

    public StoppingRecordingControl(Context context, String controlInstanceId, Messenger messenger,
                                    ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_stopping_screen, true);
        mCanTap = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(1);
        HandlerThread handlerThread = new HandlerThread("MainScreen Control");
        handlerThread.start();
        mLooper  = handlerThread.getLooper();
        mHandler = new Handler(mLooper);

        // Taps in the first two seconds after start are dropped, because the flag is still false.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanTap = true;
            }
        }, 2000);
        sendLayout();
    }

    @Override
    public void onTap(long timestamp) {
        if (mCanTap) {
            // Only the screen changes here; no recorder call is made on this tap.
            mControlManager.startControl(new Intent(getContext(), MainControl.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mLooper.quit();
        mLooper = null;
    }
}
