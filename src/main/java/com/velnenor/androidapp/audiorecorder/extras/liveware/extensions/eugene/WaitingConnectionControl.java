/*
 * Shows the waiting-connection layout. Because onTap is empty, taps on this screen never lead
 * anywhere.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class WaitingConnectionControl extends ControlManaged  {

    public WaitingConnectionControl(Context context, String controlInstanceId, Messenger messenger,
            ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_waiting_connection_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(1);
        sendLayout();
    }

    /**
     * Empty on purpose of the code as written: a tap neither changes the screen nor calls the
     * recorder.
     */
    @Override
    public void onTap(long timestamp) {

    }
}
