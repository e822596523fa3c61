/*
 * Routes each recorder command intent to AudioRecorderService, then runs the subclass logic
 * against that service.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.velnenor.androidapp.common.command.IntentCommand;

/**
 * Commands to be sent to the recorder service.
 */
public abstract class AudioRecorderCommand extends IntentCommand {

    @Override
    protected Intent createIntent(Context context) {
        return new Intent(context, AudioRecorderService.class);
    }

    @Override
    protected void execute(Context context) {
        // The cast requires the receiving context to be the service itself.
        executeCommand((AudioRecorderService)context);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected abstract void executeCommand(AudioRecorderService context);
}
