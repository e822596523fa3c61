package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * Super class for Control extensions that keeps track of history and
 * basic common features for a ControlExtension.
 *
 *
 */
public abstract class ManagedControlExtension extends ControlExtension {

    /**Specifies that the extension does not want history of this control to be logged*/
    public static final String EXTENSION_NO_HISTORY = "EXTENSION_NO_HISTORY";

    /**Specifies that the extension overrides the back and have their own logic that
     * uses the java stack
     * Note : Extensions that use this key should notify the control manager on control backed with the
     * and {@link #getPreviousControlName()} <code>getPreviousControlName()</code> metods
     * */
    public static final String EXTENSION_OVERRIDES_BACK = "EXTENSION_OVERRIDES_BACK";

    /**
     * This comes from the control manager, so each managed control posts work to the handler that
     * manager supplies.
     */
    protected Handler mHandler = null;

    protected ControlManagerSmartWatch2 mControlManager;
    /**
     * The intent is set once in the constructor and returned unchanged by getIntent().
     */
    private final Intent mIntent;
    private String mControlName = null;
    /**
     * This stays null until setPreviousControlName is called, and null is returned as is.
     */
    private String mPreviousControlName = null;

    /**
     * Creates an instance of the ControlExtension for the specified controlId.
     *
     * @param context The context.
     * @param hostAppPackageName Package name of host application.
     * @param controlManager A ControlManagerSmartWatch2 instance.
     * @param intent The intent for the control.
     */
    public ManagedControlExtension(final Context context, final String hostAppPackageName,
            final ControlManagerSmartWatch2 controlManager,
            final Intent intent) {
        super(context, hostAppPackageName);

        // Both intent and controlManager are dereferenced in this constructor, so passing null for
        // either throws a NullPointerException.
        mIntent = intent;
        mControlManager = controlManager;
        mControlName = this.getClass().getName();
        //mHandler is used to provide control of specific handler threads for each control managed.
        mHandler = controlManager.getHandler();
    }

    /**The name of the control managed. Used to identify the control in the control history.*/
    public String getControlName() {
        return mControlName;
    }

    /**The name of the control managed, used to identify where to go back to when using
     * back navigation.*/
    public String getPreviousControlName() {
        return mPreviousControlName;
    }

    /**
     * Set the name of the control managed, used to identify where to go back to when using
     * back navigation.
     * @param name The previous Control name
     * */
    public void setPreviousControlName(String name) {
        // No check is made here. Null or the control's own name is stored as given.
        this.mPreviousControlName = name;
    }

    /**
     * The intent for the control.
     * @return The intent for the control.
     */
    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Should handle an Intent that is sent for this extension.
     * @param intent The Action
     */
    public abstract void handleBroadcast(Intent intent);

}
