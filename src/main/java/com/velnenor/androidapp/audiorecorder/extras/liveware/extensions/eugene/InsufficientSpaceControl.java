/*
 * Shows the insufficient-space layout on the device. Any tap stops the recorder through the app's
 * recorder API and then switches the device to MainControl.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class InsufficientSpaceControl extends ControlManaged {

    public InsufficientSpaceControl(Context context, String controlInstanceId, Messenger messenger,
            ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_insufficient_space_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(1);
        sendLayout();

    }

    @Override
    public void onTap(long timestamp) {
        // Taps are not delayed or guarded here, so even the first tap stops the recording.
        AuReApp.getAudioRecorderAPI().stop();
        mControlManager.startControl(new Intent(getContext(), MainControl.class));
    }
}
