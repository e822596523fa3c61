/*
 * Builds the ongoing notification shown during an active recording. It fills the shared
 * recording_notification layout with the active-recording title and the recording name, shows the
 * pause button and hides resume. It then attaches recorder stop and pause PendingIntents to the
 * buttons before handing the views to NotificationCompat. Tapping the notification body opens the
 * main activity on the record tab. The paused-recording notification uses the same layout with the
 * button visibilities swapped, so view ids changed here must match there.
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
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.PauseCommand;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.StopCommand;

/**
 * Recording notification builder class.
 */
class RecordingNotificationBuilder {

    /**
     * Separate request codes keep the content, stop and pause PendingIntents from being treated by
     * the system as one.
     */
    private static final int INTENT_REQUEST_CODE = 0;
    private static final int STOP_REQUEST_CODE = 1;
    private static final int PAUSE_REQUEST_CODE = 2;

    private final Context mContext;
    private final String mName;

    RecordingNotificationBuilder(Context context, String name) {
        mContext = context;
        mName = name;
    }

    /**
     * The RemoteViews are filled and wired before setContent, so the builder receives the finished
     * views.
     */
    public Notification create(String prefChannel) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.recording_notification);
        buildRemoteViews(remoteViews);
        prepareNotificationActions(remoteViews);

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext, prefChannel)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_NOTIFICATION_MESSAGE_RECORDING))
                .setOngoing(true)
                .setContent(remoteViews)
                .setChannelId(prefChannel)
                .setContentIntent(getPendingIntent());
        return b.build();
    }

    private void buildRemoteViews(RemoteViews views) {
        views.setTextViewText(R.id.notification_title, mContext.getString(R.string.AURE_NOTIFICATION_TITLE_REC));

        views.setTextViewText(R.id.recording_name, mName);
        views.setViewVisibility(R.id.resume_button, View.INVISIBLE);
        views.setViewVisibility(R.id.pause_button, View.VISIBLE);
    }

    /**
     * Stop and pause go to the recorder service commands. With FLAG_UPDATE_CURRENT, rebuilding the
     * notification updates the existing PendingIntents for the same request codes instead of
     * adding new ones.
     */
    private void prepareNotificationActions(RemoteViews views) {
        StopCommand stopCommand = new StopCommand();
        PauseCommand pauseCommand = new PauseCommand();
        PendingIntent stopAction = PendingIntent.getService(mContext,
                STOP_REQUEST_CODE, stopCommand.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pauseAction = PendingIntent.getService(mContext,
                PAUSE_REQUEST_CODE, pauseCommand.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.stop_button, stopAction);
        views.setOnClickPendingIntent(R.id.pause_button, pauseAction);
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
