package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * The control the host talks to on a SmartWatch 2. It holds the managed control shown on the
 * watch, the recorder control, and hands it every call of the host. The managed control sends its
 * own screens and stop requests to the host.
 */
public class ControlManagerSmartWatch2 extends ControlExtension {

    /**
     * Handler the managed controls post their work to.
     */
    private final Handler mHandler;

    private final ManagedControlExtension mCurrentControl;

    /**
     * Creates the manager and its recorder control.
     *
     * @param context The context.
     * @param hostAppPackageName Package name of the host application.
     * @param handler Handler for the managed controls.
     */
    public ControlManagerSmartWatch2(Context context, String hostAppPackageName, Handler handler) {
        super(context, hostAppPackageName);
        mHandler = handler;
        mCurrentControl = new ControlExtensionCostanza(context, hostAppPackageName, this,
                new Intent(context, ControlExtensionCostanza.class));
    }

    /**
     * @return The handler the managed controls post their work to.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onStart() {
        mCurrentControl.onStart();
    }

    @Override
    public void onResume() {
        mCurrentControl.onResume();
    }

    @Override
    public void onPause() {
        mCurrentControl.onPause();
    }

    @Override
    public void onStop() {
        mCurrentControl.onStop();
    }

    @Override
    public void onDestroy() {
        mCurrentControl.onDestroy();
    }

    @Override
    public void onTouch(ControlTouchEvent event) {
        mCurrentControl.onTouch(event);
    }

    /**
     * Every key, back included, goes to the control: it has its own back logic.
     */
    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        mCurrentControl.onKey(action, keyCode, timeStamp);
    }
}
