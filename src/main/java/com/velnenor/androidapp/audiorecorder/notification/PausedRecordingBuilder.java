/*
 * Builds the ongoing notification shown while a recording is paused, using the shared
 * recording_notification layout with its resume button shown and its pause button hidden. create
 * fills the RemoteViews text and visibility, attaches service PendingIntents for stop and resume
 * to the layout's buttons, then wraps the views in a NotificationCompat builder whose tap opens
 * the main activity on the record tab. Only the Context and the name passed to the constructor are
 * kept.
 */
package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.audiorecorder.activity.main.MainFragment;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.ResumeCommand;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.StopCommand;

/**
 * Paused recording notification builder class.
 */
class PausedRecordingBuilder {

    /**
     * The request codes are distinct so the three PendingIntents stay separate. With
     * FLAG_UPDATE_CURRENT, a second PendingIntent that matches an existing one by request code and
     * Intent updates that one instead of making a new one.
     */
    private static final int INTENT_REQUEST_CODE = 0;
    private static final int STOP_REQUEST_CODE = 1;
    private static final int RESUME_REQUEST_CODE = 2;

    private final Context mContext;
    private final String mName;

    PausedRecordingBuilder(Context context, Entry entry, String name) {
        mContext = context;
        mName = name;
    }

    public Notification create(String prefChannel) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.recording_notification);
        buildRemoteViews(remoteViews);
        prepareNotificationActions(remoteViews);

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext, prefChannel)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_NOTIFICATION_MESSAGE_PAUSED_RECORDING))
                .setOngoing(true)
                .setChannelId(prefChannel)
                .setContent(remoteViews)
                .setContentIntent(getPendingIntent());
        return b.build();
    }

    /**
     * This is the same layout as the active-recording notification, with the buttons swapped:
     * resume is VISIBLE and pause is INVISIBLE. INVISIBLE keeps the hidden button's space in the
     * layout.
     */
    private void buildRemoteViews(RemoteViews views) {
        views.setTextViewText(R.id.notification_title, mContext.getString(R.string.AURE_NOTIFICATION_TITLE_PAUSED_REC));
        views.setTextViewText(R.id.recording_name, mName);
        views.setViewVisibility(R.id.resume_button, View.VISIBLE);
        views.setViewVisibility(R.id.pause_button, View.INVISIBLE);
    }

    private void prepareNotificationActions(RemoteViews views) {
        StopCommand stopCommand = new StopCommand();
        ResumeCommand resumeCommand = new ResumeCommand();
        // Each button fires a service PendingIntent built from its command's Intent, so a tap
        // sends the command to the service without opening any screen.
        PendingIntent stopAction = PendingIntent.getService(mContext,
                STOP_REQUEST_CODE, stopCommand.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent resumeAction = PendingIntent.getService(mContext,
                RESUME_REQUEST_CODE, resumeCommand.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.stop_button, stopAction);
        views.setOnClickPendingIntent(R.id.resume_button, resumeAction);
    }

    private PendingIntent getPendingIntent() {
        Intent intent = MainActivity.getIntent(mContext, MainFragment.RECORD_TAB);
        return PendingIntent.getActivity(
                mContext,
                INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
