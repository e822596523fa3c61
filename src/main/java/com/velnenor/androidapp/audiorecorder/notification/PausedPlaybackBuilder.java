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
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.service.mediaplayer.PlayCommand;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Build a notification for paused playback.
 *
 * <h4>Details:</h4>
 * <p>
 * Button for action "play".<br>
 * The name of the recording.<br>
 * Tapping the notification will open {@link com.velnenor.androidapp.audiorecorder.activity.MainActivity}.
 * </p>
 */
class PausedPlaybackBuilder {
    /** Request code for PendingIntent to launch MainActivity. */
    private static final int INTENT_REQUEST_CODE = 0;

    /** Request code for PendingIntent to start playback. */
    private static final int PLAY_REQUEST_CODE = 1;

    /** Context to use. */
    private final Context mContext;

    /** The entry associated with the notification. */
    private final Entry mEntry;

    /** Name of the entry associated with the notification. */
    private final String mName;

    /**
     * Creates PausedPlaybackBuilder.
     *
     * @param context Context to use.
     * @param entry The entry associated with the notification.
     * @param name Name of the entry associated with the notification.
     */
    PausedPlaybackBuilder(final Context context, final Entry entry, final String name) {
        mContext = context;
        mEntry = entry;
        mName = name;
    }

    /**
     * Creates the notification.
     *
     * @param channelId The id of the notification channel.
     * @return The notification.
     */
    public Notification create(final String channelId) {
        // Reuses the playing layout. The paused state is shown only through the title and which
        // button is visible.
        final RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.playing_notification);
        buildRemoteViews(remoteView);
        prepareNotificationActions(remoteView);

        // Ongoing, so the user cannot swipe it away while playback is paused.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(mContext.getString(R.string.AURE_NOTIFICATION_TICKER_PAUSED))
                .setOngoing(true)
                .setContent(remoteView)
                .setChannelId(channelId)
                .setContentIntent(getPendingIntent());
        return builder.build();
    }

    /**
     * Builds the remote views to use.
     *
     * @param remoteView The views to setup.
     */
    private void buildRemoteViews(final RemoteViews remoteView) {
        remoteView.setTextViewText(R.id.notification_title,
                mContext.getString(R.string.AURE_NOTIFICATION_TITLE_PAUSED));
        remoteView.setTextViewText(R.id.recording_name, mName);
        // INVISIBLE rather than GONE keeps the pause button's space, so the layout does not shift
        // between playing and paused.
        remoteView.setViewVisibility(R.id.play_button, View.VISIBLE);
        remoteView.setViewVisibility(R.id.pause_button, View.INVISIBLE);
    }

    /**
     * Adds the actions for the notification.
     *
     * @param remoteView The view to use.
     */
    private void prepareNotificationActions(final RemoteViews remoteView) {
        // Only the play button gets a click action. It sends a PlayCommand for this entry on the
        // main player to the service.
        PlayCommand cmd = new PlayCommand(mEntry, PlayerType.MAIN);
        // Request code 1 keeps this service PendingIntent apart from the content intent.
        // FLAG_UPDATE_CURRENT refreshes an existing one so it carries the latest entry.
        PendingIntent playPi = PendingIntent.getService(mContext, PLAY_REQUEST_CODE, cmd.getIntent(mContext),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.play_button, playPi);
    }

    /**
     * Creates the pending intent that should be used for the notification.
     *
     * @return The pending intent.
     */
    private PendingIntent getPendingIntent() {
        Intent resultIntent = MainActivity.getIntent(mContext, MainFragment.RECORDINGS_TAB);
        // The content PendingIntent uses request code 0, with FLAG_UPDATE_CURRENT updating an
        // equal existing one.
        return PendingIntent.getActivity(
                mContext, INTENT_REQUEST_CODE,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
