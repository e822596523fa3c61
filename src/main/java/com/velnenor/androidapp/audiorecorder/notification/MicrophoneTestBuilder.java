package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;

/**
 * Build a notification for ongoing microphone test.
 *
 * <h4>Details:</h4>
 * <p>
 * Tapping the notification will open {@link com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity}.
 * </p>
 */
class MicrophoneTestBuilder {
    /** Request code for PendingIntent to launch SettingsActivity. */
    private static final int INTENT_REQUEST_CODE = 0;

    /** Context to use. */
    private final Context mContext;

    /**
     * Creates MicrophoneTestBuilder.
     *
     * @param context Context to use.
     */
    MicrophoneTestBuilder(final Context context) {
        mContext = context;
    }

    /**
     * Creates the notification.
     *
     * @param channelId The id of the notification channel.
     * @return The notification.
     */
    public Notification create(final String channelId) {
        // Unlike the other builders this sets no ticker. Tapping opens the settings screen.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(mContext.getString(R.string.AURE_APP_NAME))
                .setContentText(mContext.getString(R.string.AURE_DIALOG_TITLE_MICROPHONE_TEST))
                .setChannelId(channelId)
                .setContentIntent(getPendingIntent())
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * Creates the pending intent that should be used for the notification.
     *
     * @return The pending intent.
     */
    private PendingIntent getPendingIntent() {
        Intent resultIntent = new Intent(mContext, SettingsActivity.class);
        // Builds the declared parent stack, so Back from the settings screen goes to its parent
        // activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(SettingsActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Uses the same request code 0 and target as AuthFailureBuilder, so an equal PendingIntent
        // from either is reused and updated here.
        return stackBuilder.getPendingIntent(INTENT_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
