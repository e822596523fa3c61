package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.audiorecorder.activity.main.MainFragment;

/**
 * Build a notification for language change.
 */
class ChangeLanguageBuilder {
    /** Request code for PendingIntent to launch MainActivity. */
    private static final int INTENT_REQUEST_CODE = 0;

    /** Context to use. */
    private final Context mContext;

    /**
     * Creates ChangeLanguageBuilder.
     *
     * @param context Context to use.
     */
    ChangeLanguageBuilder(final Context context) {
        mContext = context;
    }

    /**
     * Create a Notification that is shown to indicate a language change.
     *
     * @param channelId The id of the notification channel.
     * @return Newly created Notification.
     */
    public Notification create(final String channelId) {
        // Title and text use the same string. Auto-cancel dismisses it when tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_APP_NAME))
                .setContentTitle(mContext.getString(R.string.AURE_WIZARD_TITLE_SMARTWATCH))
                .setContentText(mContext.getString(R.string.AURE_WIZARD_TITLE_SMARTWATCH))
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
        // Request code 0 is also used by PausedPlaybackBuilder for a MainActivity PendingIntent.
        Intent resultIntent = MainActivity.getIntent(mContext, MainFragment.RECORD_TAB);
        // If the intents are equal, both notifications share one PendingIntent whose extras come
        // from the latest call, because of FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(
                mContext, INTENT_REQUEST_CODE,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
