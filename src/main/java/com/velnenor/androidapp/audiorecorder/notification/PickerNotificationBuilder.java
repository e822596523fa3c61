/*
 * Builds a plain ongoing notification shown while recording from the picker flow. It has a fixed
 * title, the recording name as text, and no custom layout or action buttons. Tapping it opens
 * RecorderActivity through a back stack made by TaskStackBuilder.
 */
package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.picker.RecorderActivity;

/**
 * A helper class to build a notification
 * about that it's currently recording.
 */
class PickerNotificationBuilder {

    /**
     * Used for the PendingIntent requestCode
     */
    private static final int INTENT_REQUEST_CODE = 0;

    private final Context mContext;
    private final String mName;

    PickerNotificationBuilder(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public Notification create(String prefChannel) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, prefChannel)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setOngoing(true)
                .setContentTitle(mContext.getString(R.string.AURE_NOTIFICATION_MESSAGE_RECORDING))
                .setContentText(mName)
                .setChannelId(prefChannel)
                .setContentIntent(getPendingIntent());
        return builder.build();
    }

    /**
     * addParentStack places the parent activities declared for RecorderActivity in the manifest
     * before it. Pressing back after opening from the notification then moves through those
     * parents. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its
     * extras.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(mContext, RecorderActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(RecorderActivity.class);
        stackBuilder.addNextIntent(intent);

        return stackBuilder.getPendingIntent(
                INTENT_REQUEST_CODE,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
