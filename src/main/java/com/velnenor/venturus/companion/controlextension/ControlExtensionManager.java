/*
 * Acts as the single extension the host talks to and shows one managed control at a time,
 * forwarding lifecycle, key, touch and list events to the current one. Controls are built by
 * reflection from the class name in an intent's component, using the constructor (Context, String,
 * ControlExtensionManager, Intent). Intents of replaced controls can be pushed on a stack that
 * back presses pop to rebuild earlier screens. The manager records its own state as idle, started
 * or foreground, and uses it to bring a new control up to the same state. A broadcast receiver is
 * registered on start when a subclass supplies a filter.
 */
package com.velnenor.venturus.companion.controlextension;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.venturus.companion.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public abstract class ControlExtensionManager extends ControlExtension {
    protected static final int STATE_FOREGROUND = 2;
    private static final String LOG_TAG = ControlExtensionManager.class
            .getSimpleName();
    protected static final int STATE_STARTED = 1;
    private static final int STATE_IDLE = 0;
    /**
     * Set to false only in onDestroy.
     */
    private boolean mIsAlive = true;
    protected ControlExtension mCurrentControl = null;
    protected int mControlState = STATE_IDLE;
    private Intent mPreviousControl = null;
    /**
     * History of intents, not live controls; each back press builds a new instance from the popped
     * intent.
     */
    private final Stack<Intent> mControlStack = new Stack<Intent>();
    private final ExtensionBroadcastReceiver mReceiver = new ExtensionBroadcastReceiver();

    protected ControlExtensionManager(final Context context,
            final String hostAppPackageName) {
        super(context, hostAppPackageName);
    }

    public boolean isAlive() {
        return this.mIsAlive;
    }

    /**
     * The flag is written on the new control's intent and is read only when that control is itself
     * replaced; the current control is pushed according to its own flag.
     */
    public void startControl(final Intent intent,
            final boolean addPreviousToStack) {
        if (intent != null) {
            intent.putExtra(ControlExtensionManaged.EXTENSION_NO_HISTORY,
                    !addPreviousToStack);
        }
        addCurrentToControlStack();
        final ControlExtension control = createControl(intent);
        startControl(control);
    }

    public void startControl(final Intent intent) {
        addCurrentToControlStack();
        final ControlExtension control = createControl(intent);
        startControl(control);
    }

    /**
     * Pushes the current control's intent unless its no-history flag is set. With no current
     * control, or one that is not managed, nothing is pushed and a warning is logged.
     */
    public void addCurrentToControlStack() {
        if (this.mCurrentControl != null
                && this.mCurrentControl instanceof ControlExtensionManaged) {
            final ControlExtensionManaged managedExtension = (ControlExtensionManaged) this.mCurrentControl;
            final Intent intent = managedExtension.getIntent();
            final boolean noHistory = intent.getBooleanExtra(
                    ControlExtensionManaged.EXTENSION_NO_HISTORY, false);
            if (noHistory) {
                LogUtils.d(LOG_TAG,
                        "Not adding control to history stack");
            } else {
                LogUtils.d(LOG_TAG,
                        "Adding control to history stack");
                this.mControlStack.add(intent);
            }
        } else {
            LogUtils.w(LOG_TAG,
                    "ControlManageronly supports ManagedControlExtensions");
        }
    }

    /**
     * Returns null when any reflective step throws or the object is not a managed control; each
     * failure is only logged. A null intent or component is not checked.
     */
    private ControlExtension createControl(final Intent intent) {
        final ComponentName cn = intent.getComponent();
        ControlExtension control = null;
        try {
            String className = cn.getClassName();
            LogUtils.d(LOG_TAG,
                    "Class name:" + className);
            final Class<?> clazz = Class.forName(className);
            final Constructor<?> ctor = clazz.getConstructor(Context.class,
                    String.class, ControlExtensionManager.class, Intent.class);

            if (ctor != null) {
                final Object object = ctor
                        .newInstance(this.mContext, this.mHostAppPackageName,
                                this, intent);
                if (object instanceof ControlExtensionManaged) {
                    control = (ControlExtensionManaged) object;
                } else {
                    LogUtils.w(LOG_TAG,
                            "Created object not a ManagedControlException");
                }
            }
        } catch (SecurityException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (NoSuchMethodException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (InstantiationException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (IllegalAccessException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (InvocationTargetException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        } catch (ClassNotFoundException e) {
            LogUtils.e(
                    LOG_TAG, "ControlManager: Failed in creating control", e);
        }
        return control;
    }

    /**
     * Intent started by onResume when there is neither a current control nor any history.
     */
    public abstract Intent getIntialControl();

    public abstract int getDisplayWidth();

    public abstract int getDisplayHeight();

    public abstract BitmapFactory.Options getBitmapOptions();

    public abstract long getViewFinderUpdateRate();

    /**
     * A negative value means no screen-state request is sent in onResume.
     */
    protected int getScreenState() {
        return -1;
    }

    public int getBackgroundDefaultResource() {
        return -1;
    }

    /**
     * Does nothing for a null control, leaving the current one running. The state is read before
     * closing, so the new control is resumed only if the manager was in the foreground: in
     * STATE_STARTED it gets onStart alone. mControlState itself is not changed.
     */
    protected void startControl(final ControlExtension control) {
        if (control != null) {
            final int lastState = this.mControlState;
            closeCurrentControl();
            this.mCurrentControl = control;
            if (this.mCurrentControl != null) {
                this.mCurrentControl.onStart();
                if (lastState == STATE_FOREGROUND) {
                    this.mCurrentControl.onResume();
                }
            }
        }
    }

    /**
     * Pauses the control if in the foreground, stops it if started or in the foreground, and always
     * destroys it.
     * The state itself is left unchanged. The closed control's intent is kept for
     * getPreviousControl.
     */
    protected void closeCurrentControl() {
        if (this.mCurrentControl != null) {
            if (this.mCurrentControl instanceof ControlExtensionManaged) {
                final ControlExtensionManaged extension = (ControlExtensionManaged) this.mCurrentControl;
                this.mPreviousControl = extension.getIntent();
            }
            if (this.mControlState == STATE_FOREGROUND) {
                this.mCurrentControl.onPause();
            }
            if (this.mControlState == STATE_STARTED
                    || this.mControlState == STATE_FOREGROUND) {
                this.mCurrentControl.onStop();
            }
            this.mCurrentControl.onDestroy();
        }
    }

    protected Intent getPreviousControl() {
        return this.mPreviousControl;
    }

    @Override
    public void onStart() {
        // registerIntentFilter returns null by default, and the receiver then registers nothing.
        if (this.mReceiver != null) {
            this.mReceiver.registerReceivers(registerIntentFilter());
        }

        this.mControlState = STATE_STARTED;
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onStart();
        }
    }

    @Override
    public void onStop() {
        if (this.mReceiver != null) {
            // Unregisters only if a filter was registered earlier.
            this.mReceiver.unregisterReceivers();
        }

        this.mControlState = STATE_IDLE;
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onStop();
        }
    }

    @Override
    public void onTouch(final ControlTouchEvent event) {
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onTouch(event);
        }
    }

    @Override
    public void onDoAction(final int actionId, final Bundle data) {
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onDoAction(actionId, data);
        }
    }

    @Override
    public void onError(final int error) {
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onError(error);
        }
    }

    @Override
    public void onSwipe(final int direction) {
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onSwipe(direction);
        }
    }

    @Override
    public void onTap(final int type, final long timeStamp) {
        LogUtils.v(LOG_TAG, "onTap");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onTap(type, timeStamp);
        }
    }

    @Override
    public void onActiveLowPowerModeChange(final boolean activated) {
        LogUtils.v(LOG_TAG, "onActiveLowPowerModeChange");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onActiveLowPowerModeChange(activated);
        }
    }

    @Override
    public void onRequestListItem(final int layoutReference, final int position) {
        LogUtils.v(LOG_TAG, "onRequestListItem");
        if (this.mCurrentControl != null) {
            this.mCurrentControl
                    .onRequestListItem(layoutReference, position);
        }
    }

    @Override
    public void onListItemClick(final ControlListItem listItem, final int clickType,
            final int itemLayoutReference) {
        LogUtils.v(LOG_TAG, "onListItemClick");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onListItemClick(listItem, clickType,
                    itemLayoutReference);
        }
    }

    @Override
    public void onListItemSelected(final ControlListItem listItem) {
        LogUtils.v(LOG_TAG, "onListItemSelected");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onListItemSelected(listItem);
        }
    }

    @Override
    public void onListRefreshRequest(final int layoutReference) {
        LogUtils.v(LOG_TAG, "onListRefreshRequest");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onListRefreshRequest(layoutReference);
        }
    }

    @Override
    public void onObjectClick(final ControlObjectClickEvent event) {
        LogUtils.v(LOG_TAG, "onObjectClick");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onObjectClick(event);
        }
    }

    protected void handleBroadcast(final Intent broadcast) {
    }

    @Override
    public void onResume() {
        // The state is set before the initial control is started below, so startControl sees
        // STATE_FOREGROUND and calls onResume on it.
        this.mControlState = STATE_FOREGROUND;
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onResume();
        }

        final int screenState = getScreenState();
        if (screenState >= 0) {
            // Asks the host to switch the screen state, sent only when a subclass returns a value
            // of 0 or more.
            final Intent screenStateIntent = new Intent(
                    "com.sonyericsson.extras.aef.control.SET_SCREEN_STATE");
            screenStateIntent.putExtra("screen_state",
                    screenState);
            sendToHostApp(screenStateIntent);
        }

        // On a first resume this creates the initial control; later resumes keep the current one.
        if (this.mCurrentControl == null && this.mControlStack.isEmpty()) {
            startControl(getIntialControl(), true);
        }

    }

    @Override
    public void onPause() {
        // Moves back to STATE_STARTED, so controls started while paused get onStart but not
        // onResume.
        this.mControlState = STATE_STARTED;
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Release any resources
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onDestroy();
        }
        // The current control gets onDestroy but is not cleared, and the receiver is left as it
        // is.
        this.mIsAlive = false;
    }

    @Override
    public void onKey(final int action, final int keyCode, final long timeStamp) {
        LogUtils.v(LOG_TAG, "onKey");
        // Release of the back key
        if (action == ControlExtension.KEY_ACTION_RELEASE
                && keyCode == ControlExtension.KEY_BACK) {
            LogUtils.d(LOG_TAG,
                    "onKey() - back button intercepted.");
            onBack(action, keyCode, timeStamp);
        } else if (this.mCurrentControl != null) {
            if (this.mCurrentControl != null) {

                this.mCurrentControl.onKey(action, keyCode, timeStamp);
            }
        }
    }

    @Override
    public void onMenuItemSelected(final int menuItem) {
        LogUtils.v(LOG_TAG, "onMenuItemSelected");
        if (this.mCurrentControl != null) {
            this.mCurrentControl.onMenuItemSelected(menuItem);
        }
    }

    /**
     * The current managed control may consume the back press first. If it does not, the last
     * pushed intent is rebuilt and started without pushing the current control, so going back
     * shortens the history. With an empty history, stopRequest asks the host to end the extension.
     */
    public void onBack(final int action, final int keyCode, final long timeStamp) {
        LogUtils.v(LOG_TAG, "onBack");
        boolean isBackHandled = false;
        if (this.mCurrentControl != null
                && this.mCurrentControl instanceof ControlExtensionManaged) {
            final ControlExtensionManaged extension = (ControlExtensionManaged) this.mCurrentControl;
            isBackHandled = extension.onBackPressed();
        }
        if (!isBackHandled) {
            if (!this.mControlStack.isEmpty()) {
                final Intent control = this.mControlStack.pop();
                final ControlExtension extension = createControl(control);
                startControl(extension);
            } else {
                stopRequest();
            }
        }
    }

    /**
     * Subclasses return a filter to receive broadcasts between onStart and onStop.
     */
    protected IntentFilter registerIntentFilter() {
        return null;
    }

    /**
     * Remembers its filter, so unregistering happens only after a successful registration.
     */
    private class ExtensionBroadcastReceiver extends BroadcastReceiver {
        private IntentFilter mIntentFilter;

        public void registerReceivers(final IntentFilter intentFilter) {
            if (intentFilter != null) {
                this.mIntentFilter = intentFilter;
                ControlExtensionManager.this.mContext.registerReceiver(
                        this, intentFilter);
            }
        }

        public void unregisterReceivers() {
            if (this.mIntentFilter != null) {
                ControlExtensionManager.this.mContext.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            handleBroadcast(intent);
            if (ControlExtensionManager.this.mCurrentControl != null
                    && ControlExtensionManager.this.mCurrentControl instanceof ControlExtensionManaged) {
                final ControlExtensionManaged extension = (ControlExtensionManaged) ControlExtensionManager.this.mCurrentControl;
                extension.handleBroadcast(intent);
            }
        }
    }

}
