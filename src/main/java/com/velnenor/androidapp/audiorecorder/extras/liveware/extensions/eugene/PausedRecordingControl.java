/*
 * Shows the paused layout and fills its label from the paused string resource. A tap switches to
 * WaitingConnectionControl and then asks the recorder API to resume.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.venturus.companion.control.ControlManaged;
import com.velnenor.venturus.companion.control.ControlManager;

public class PausedRecordingControl extends ControlManaged {

    public PausedRecordingControl(Context context, String controlInstanceId, Messenger messenger,
            ControlManager controlManager, Intent intent) {
        super(context, controlInstanceId, messenger, controlManager, intent);
        setContentView(R.layout.eugene_paused_recording_screen, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoStopMode(0);
        // The label text is set before sendLayout is called.
        TextView pausedLabel = (TextView) findViewById(R.id.eugenePausedLabel);
        String pausedString = getContext().getResources().getString(R.string.AURE_EUGENE_PAUSED_LABEL);
        pausedLabel.setText(pausedString);
        sendLayout();
    }

    @Override
    public void onTap(long timestamp) {
        // The switch to the waiting screen comes before resume, in the same order that MainControl
        // uses when starting a recording.
        mControlManager.startControl(new Intent(getContext(), WaitingConnectionControl.class));
        AuReApp.getAudioRecorderAPI().resume();
    }
}
