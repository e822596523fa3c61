package com.velnenor.venturus.companion.control;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.velnenor.smartwear.swr30.Control;

/**
 * The control the band's host talks to. It shows one {@link ControlManaged} screen at a time,
 * starts the initial one on the first start, and hands it the host's lifecycle and taps.
 * Screens are started from the host's calls and from other threads alike.
 */
public abstract class ControlManager extends Control {

    private final String mControlInstanceId;
    private final Messenger mMessenger;
    private volatile ControlManaged mCurrentControl;
    private boolean mStarted;

    /**
     * Base constructor must be called from all subclasses.
     *
     * @param context Context given from the host process.
     * @param controlInstanceId Unique string control instance id.
     * @param messenger Messenger used to communicate with the host.
     */
    public ControlManager(Context context, String controlInstanceId, Messenger messenger) {
        super(context, controlInstanceId, messenger);
        mControlInstanceId = controlInstanceId;
        mMessenger = messenger;
    }

    /**
     * The screen shown on the first start.
     */
    public abstract Intent getIntialControl();

    /**
     * The longest side of the band's display in pixels.
     */
    public abstract int getDisplayLongest();

    /**
     * The shortest side of the band's display in pixels.
     */
    public abstract int getDisplayShortest();

    /**
     * Replaces the current screen with the one named by the intent's component. That class needs
     * a public (Context, String, Messenger, ControlManager, Intent) constructor. The screen is
     * started at once if this control is started, else on the next start.
     *
     * @param intent Intent naming the screen.
     */
    public synchronized void startControl(Intent intent) {
        ControlManaged control;
        try {
            control = (ControlManaged) Class.forName(intent.getComponent().getClassName())
                    .getConstructor(Context.class, String.class, Messenger.class,
                            ControlManager.class, Intent.class)
                    .newInstance(getContext(), mControlInstanceId, mMessenger, this, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No control for: " + intent, e);
        }
        if (mCurrentControl != null && mStarted) {
            mCurrentControl.onStop();
        }
        mCurrentControl = control;
        if (mStarted) {
            control.onStart();
        }
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
        mStarted = true;
        if (mCurrentControl == null) {
            startControl(getIntialControl());
        } else {
            mCurrentControl.onStart();
        }
    }

    @Override
    public synchronized void onStop() {
        super.onStop();
        if (mStarted && mCurrentControl != null) {
            mCurrentControl.onStop();
        }
        mStarted = false;
    }

    /**
     * Called when the host removed this control. The next start shows the initial screen again.
     */
    @Override
    public synchronized void onRemoved() {
        super.onRemoved();
        mCurrentControl = null;
    }

    @Override
    public void onTap(long timestamp) {
        ControlManaged control = mCurrentControl;
        if (control != null) {
            control.onTap(timestamp);
        }
    }
}
