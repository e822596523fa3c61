/*
 * Builds the ongoing notification shown while a recording plays, using the playing_notification
 * layout with the play button hidden and the pause button shown. create fills the views and wires
 * the pause button to a PendingIntent for the media player's pause command. It then builds the
 * notification with NotificationCompat, and tapping its body opens the main activity on the
 * recordings tab. This PauseCommand is the media player one, not the recorder one used by the
 * recording notification.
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
import com.velnenor.androidapp.audiorecorder.service.mediaplayer.PauseCommand;

/**
 * Playing notification builder class.
 */
class PlayingNotificationBuilder {

    /**
     * The pause action and the content intent use different request codes, so the system keeps
     * them as separate PendingIntents.
     */
    private static final int INTENT_REQUEST_CODE = 0;
    private static final int PAUSE_REQUEST_CODE = 1;

    private final Context mContext;
    private final String mName;

    PlayingNotificationBuilder(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public Notification create(String prefChannel) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.playing_notification);
        buildRemoteViews(remoteViews);
        prepareNotificationActions(remoteViews);

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext, prefChannel)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_NOTIFICATION_TICKER_PLAYING))
                .setOngoing(true)
                .setChannelId(prefChannel)
                .setContent(remoteViews)
                .setContentIntent(getPendingIntent());
        return b.build();
    }

    /**
     * Play is INVISIBLE and pause is VISIBLE because playback is running. INVISIBLE keeps the
     * hidden button's space in the layout.
     */
    private void buildRemoteViews(RemoteViews layout) {
        layout.setTextViewText(R.id.notification_title, mContext.getString(R.string.AURE_NOTIFICATION_TITLE_PLAYING));
        layout.setTextViewText(R.id.recording_name, mName);
        layout.setViewVisibility(R.id.play_button, View.INVISIBLE);
        layout.setViewVisibility(R.id.pause_button, View.VISIBLE);
    }

    /**
     * Only the pause button gets a click action; no action is set for the play button here.
     */
    private void prepareNotificationActions(RemoteViews layout) {
        PauseCommand pauseCommand = new PauseCommand();
        PendingIntent pause = PendingIntent.getService(mContext,
                PAUSE_REQUEST_CODE, pauseCommand.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        layout.setOnClickPendingIntent(R.id.pause_button, pause);
    }

    private PendingIntent getPendingIntent() {
        Intent intent = MainActivity.getIntent(mContext, MainFragment.RECORDINGS_TAB);
        return PendingIntent.getActivity(
                mContext,
                INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
