/*
 * Turns tap actions on the control into recorder commands. Action 0 starts a new recording through
 * the permission helper when the recorder is stopped, and resumes it otherwise. Action 1 pauses
 * and action 2 stops. Any other action is ignored, and onResume only logs.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.ellis;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.Log;

public class AudioRecorderControlExtensionElis extends ControlExtension {

    public AudioRecorderControlExtensionElis(String hostAppPackageName, Context context) {
        super(context, hostAppPackageName);
    }

    @Override
    public void onResume() {
        Log.get().d("Starting control");
    }

    @Override
    public void onTap(int action, long timeStamp) {
        // The status is read fresh on each tap, so the choice made for action 0 reflects the
        // recorder's state at that moment.
        switch (action) {
            case 0:
                // start a new recording when stopped, otherwise resume
                RecorderStatus recStatus = AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
                if (recStatus == RecorderStatus.STOPPED) {
                    // The StartRecord command is tagged with the MOBILE microphone and the ELLIS
                    // device, and it runs only through the permission helper. Every status other
                    // than STOPPED, including RECORDING, leads to resume instead.
                    AuReApp.getPermissionHelper().checkPermissionAndExecute(mContext, new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.ELLIS));
                } else {
                    AuReApp.getAudioRecorderAPI().resume();
                }
                break;
            case 1:
                AuReApp.getAudioRecorderAPI().pause();
                break;
            case 2:
                AuReApp.getAudioRecorderAPI().stop();
                break;
            default:
                break;
        }
    }

}
