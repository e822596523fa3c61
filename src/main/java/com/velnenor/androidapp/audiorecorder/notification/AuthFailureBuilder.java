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
 * Build a notification for authentication failure.
 */
class AuthFailureBuilder {
    /** Request code for PendingIntent to open the settings screen. */
    private static final int INTENT_REQUEST_CODE = 0;

    /** Context to use. */
    private final Context mContext;

    /** The account name associated with the notification. */
    private final String mAccountName;

    /**
     * Creates AuthFailureBuilder.
     *
     * @param context Context to use.
     * @param accountName The account name associated with the notification.
     */
    AuthFailureBuilder(final Context context, final String accountName) {
        mContext = context;
        mAccountName = accountName;
    }

    /**
     * Create a Notification that is shown in order to deal with authentication failure.
     *
     * @param channelId The id of the notification channel.
     * @return Newly created Notification.
     */
    public Notification create(final String channelId) {
        final String text;
        // A null account name selects the text for several accounts, without inserting a name.
        if (mAccountName != null) {
            text = mContext.getString(R.string.AURE_NOTIFICATION_TEXT_AUTH_FAILURE_SINGLE, mAccountName);
        } else {
            text = mContext.getString(R.string.AURE_NOTIFICATION_TEXT_AUTH_FAILURE_MULTI);
        }
        // Auto-cancel removes the notification when it is tapped. The channel id is also given to
        // the constructor.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_NOTIFICATION_TITLE_AUTH_FAILURE))
                .setContentTitle(mContext.getString(R.string.AURE_NOTIFICATION_TITLE_AUTH_FAILURE))
                .setContentText(text)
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
        // instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(SettingsActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // With request code 0, an equal existing PendingIntent is reused, and FLAG_UPDATE_CURRENT
        // replaces its extras rather than making a second one.
        return stackBuilder.getPendingIntent(INTENT_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
