// Stand-in for the watch maker's extension SDK (ControlExtension), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * The extension's control on one host app's watch. The host drives it through the
 * ExtensionService: onStart, onResume, input events, onPause, onStop, onDestroy. What the control
 * sends goes to the host app as a broadcast limited to the host's package: {@link
 * #ACTION_SHOW_BITMAP} with the bitmap in {@link #EXTRA_BITMAP}, and {@link #ACTION_STOP_REQUEST}.
 */
public class ControlExtension {

    /** Touch action of a released touch. */
    public static final int TOUCH_ACTION_RELEASE = 2;

    /** Key action of a released key. */
    public static final int KEY_ACTION_RELEASE = 1;

    /** Key code of the back key. */
    public static final int KEY_BACK = 7;

    /** Broadcast to the host app: show the bitmap in {@link #EXTRA_BITMAP} on the watch. */
    public static final String ACTION_SHOW_BITMAP = "com.sonyericsson.extras.aef.control.SHOW_BITMAP";

    /** Broadcast to the host app: the control asks to be stopped. */
    public static final String ACTION_STOP_REQUEST = "com.sonyericsson.extras.aef.control.STOP_REQUEST";

    /** The Bitmap of {@link #ACTION_SHOW_BITMAP}. */
    public static final String EXTRA_BITMAP = "bitmap";

    protected final Context mContext;

    protected final String mHostAppPackageName;

    /**
     * @param context The extension's context.
     * @param hostAppPackageName Package of the host app this control runs on.
     */
    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /** The control is started; it is not yet visible. */
    public void onStart() {
    }

    /** The control is visible on the watch and gets input. */
    public void onResume() {
    }

    /** The control is no longer visible. */
    public void onPause() {
    }

    /** The control is stopped. */
    public void onStop() {
    }

    /** The control is gone; release everything. */
    public void onDestroy() {
    }

    /**
     * @param event A touch on the watch's screen.
     */
    public void onTouch(ControlTouchEvent event) {
    }

    /**
     * @param action The key action, e.g. {@link #KEY_ACTION_RELEASE}.
     * @param keyCode The key, e.g. {@link #KEY_BACK}.
     * @param timeStamp Time of the event.
     */
    public void onKey(int action, int keyCode, long timeStamp) {
    }

    /**
     * @param action The tap action of the accessory.
     * @param timeStamp Time of the event.
     */
    public void onTap(int action, long timeStamp) {
    }

    /**
     * @param direction The swipe's direction.
     */
    public void onSwipe(int direction) {
    }

    /**
     * @param actionId The action.
     * @param data Its data.
     */
    public void onDoAction(int actionId, Bundle data) {
    }

    /**
     * @param error The host's error code.
     */
    public void onError(int error) {
    }

    /**
     * @param activated Whether the watch went into low power mode.
     */
    public void onActiveLowPowerModeChange(boolean activated) {
    }

    /**
     * @param layoutReference The list.
     * @param position The item the host asks for.
     */
    public void onRequestListItem(int layoutReference, int position) {
    }

    /**
     * @param listItem The clicked item.
     * @param clickType The click type.
     * @param itemLayoutReference The clicked part of the item.
     */
    public void onListItemClick(ControlListItem listItem, int clickType, int itemLayoutReference) {
    }

    /**
     * @param listItem The selected item.
     */
    public void onListItemSelected(ControlListItem listItem) {
    }

    /**
     * @param layoutReference The list to refresh.
     */
    public void onListRefreshRequest(int layoutReference) {
    }

    /**
     * @param event A click on an object of the shown layout.
     */
    public void onObjectClick(ControlObjectClickEvent event) {
    }

    /**
     * @param menuItem The selected menu item.
     */
    public void onMenuItemSelected(int menuItem) {
    }

    /**
     * Shows a bitmap on the watch: sends it to the host app.
     *
     * @param bitmap The screen's image.
     */
    protected void showBitmap(Bitmap bitmap) {
        sendToHostApp(new Intent(ACTION_SHOW_BITMAP).putExtra(EXTRA_BITMAP, bitmap));
    }

    /**
     * Asks the host app to stop this control.
     */
    protected void stopRequest() {
        sendToHostApp(new Intent(ACTION_STOP_REQUEST));
    }

    /**
     * Sends an intent to the host app as a broadcast limited to its package.
     *
     * @param intent The intent.
     */
    protected void sendToHostApp(Intent intent) {
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
