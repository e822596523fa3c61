// Stand-in for the band's extension SDK (Control), here because no registry serves it.
package com.velnenor.smartwear.swr30;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * A control on the band, driven by the host through {@link ExtensionService}: onStart, taps,
 * onStop, and onRemoved when it leaves the band. What it sends goes to the host's Messenger:
 * {@link #MSG_SHOW_BITMAP} with the Bitmap as obj, {@link #MSG_SET_AUTO_STOP_MODE} with the mode
 * as arg1.
 */
public class Control {

    /** Message to the host: show the Bitmap in obj on the band. */
    public static final int MSG_SHOW_BITMAP = 1;

    /** Message to the host: the auto-stop mode in arg1 (see {@link #setAutoStopMode}). */
    public static final int MSG_SET_AUTO_STOP_MODE = 2;

    private static final String TAG = "swr30.Control";

    private final Context mContext;

    private final String mControlInstanceId;

    private final Messenger mMessenger;

    /**
     * @param context Context given from the host process.
     * @param controlInstanceId Unique string control instance id.
     * @param messenger Messenger used to communicate with the host.
     */
    public Control(Context context, String controlInstanceId, Messenger messenger) {
        mContext = context;
        mControlInstanceId = controlInstanceId;
        mMessenger = messenger;
    }

    public Context getContext() {
        return mContext;
    }

    /** The control is started and shown on the band. */
    public void onStart() {
    }

    /** The control is stopped. */
    public void onStop() {
    }

    /** The control was taken off the band. */
    public void onRemoved() {
    }

    /**
     * @param timestamp Time of a tap on the band.
     */
    public void onTap(long timestamp) {
    }

    /**
     * @param mode 0 keeps the control on the band; 1 lets the host stop it when the band goes
     *            idle.
     */
    public void setAutoStopMode(int mode) {
        send(Message.obtain(null, MSG_SET_AUTO_STOP_MODE, mode, 0));
    }

    /**
     * Shows a bitmap on the band: sends it to the host.
     *
     * @param bitmap The screen's image.
     */
    protected void showBitmap(Bitmap bitmap) {
        send(Message.obtain(null, MSG_SHOW_BITMAP, bitmap));
    }

    private void send(Message message) {
        try {
            mMessenger.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "Host of " + mControlInstanceId + " is gone", e);
        }
    }
}
