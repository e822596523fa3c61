/*
 * Base for player commands: createIntent targets MediaPlayerService, and execute casts the
 * receiving context to that service and passes it to the subclass's executeCommand.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.velnenor.androidapp.common.command.IntentCommand;

/**
 * Executes a media player request
 */
public abstract class MediaPlayerCommand extends IntentCommand {

    @Override
    protected Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    @Override
    protected void execute(Context context) {
        // The cast holds only when the command runs inside MediaPlayerService.
        executeCommand((MediaPlayerService) context);
    }

    protected abstract void executeCommand(MediaPlayerService service);

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
