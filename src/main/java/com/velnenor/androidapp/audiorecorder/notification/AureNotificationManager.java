package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * System notifications manager.
 */
public class AureNotificationManager {
    /** Constant that represents an empty string. */
    private static final String EMPTY_STRING = "";

    /** The id of the Android notification channel. */
    private static final String CHANNEL_ID = "audio_recorder_channel";

    /** Context to use. */
    private final Context mContext;

    /** The system notification manager. */
    private final NotificationManager mManager;

    /**
     * The different types of notifications possible to show.
     */
    private enum NotificationType {

        /** Indicating that nothing is happening. */
        IDLE,

        /** Indicating that a playback is in progress. */
        PLAYING,

        /** Indicating that a recording is in progress. */
        RECORDING,

        /** Indicating a failed authentication. */
        UNAUTHENTICATED,

        /** Indicating a language change. */
        LANGUAGE

    }

    /**
     * Creates AureNotificationManager.
     *
     * @param context The calling context.
     */
    public AureNotificationManager(final Context context) {
        mContext = context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
    }

    /**
     * Create a new notification channel (only relevant on Android O and newer).
     */
    private void createNotificationChannel() {
        // Notification channels exist only from Android O. On older versions the channel id passed
        // to the builders has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = mContext.getString(R.string.AURE_APP_NAME);
            // Low importance means no sound for these notifications. Creating a channel that
            // already exists keeps the existing channel's importance.
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(name);
            mManager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates and sends the given notification.
     *
     * @param notification The notification.
     * @param type The type of the notification.
     * @param t The identifier for the notification.
     */
    private void notify(final String t, final int type, final Notification notification) {
        // The system identifies a notification by the tag and id pair together.
        mManager.notify(t, type, notification);
    }

    /**
     * Cancels the given type of notification.
     *
     * @param t The id of the notification.
     * @param type The type of the notification.
     */
    private void cancel(final String t, final int type) {
        // Only a notification posted with this exact tag and id pair is removed.
        mManager.cancel(t, type);
    }

    /**
     * Creates and sends the playing some recording notification.
     *
     * @param service The service to bind to the notification.
     * @param playingEntry The entry playing.
     */
    public void notifyPlayingAudio(final Service service, final Entry playingEntry) {
        final String t = getEntryName(playingEntry);
        final PlayingNotificationBuilder builder = new PlayingNotificationBuilder(mContext, t);
        // The PLAYING ordinal is the foreground id, so the playing and paused notifications
        // replace each other. Reordering the enum changes every id used here.
        service.startForeground(NotificationType.PLAYING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the playback paused notification.
     *
     * @param service The service to bind to the notification.
     * @param pausedEntry The paused entry.
     */
    public void notifyPausedPlayback(final Service service, final Entry pausedEntry) {
        final String t = getEntryName(pausedEntry);
        final PausedPlaybackBuilder builder = new PausedPlaybackBuilder(mContext, pausedEntry, t);
        // Uses the same id as notifyPlayingAudio so that pausing swaps the notification in place.
        service.startForeground(NotificationType.PLAYING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the recording notification.
     *
     * @param service The service to bind to the notification.
     * @param entry The recording entry.
     */
    public void notifyRecordingAudio(final Service service, final Entry entry) {
        final String t = getEntryName(entry);
        final RecordingNotificationBuilder builder = new RecordingNotificationBuilder(mContext, t);
        // Recording, paused recording, microphone test and picker all share the RECORDING id, so
        // each replaces the others.
        service.startForeground(NotificationType.RECORDING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the recording paused notification.
     *
     * @param service The service to bind to the notification.
     * @param entry The recording entry.
     */
    public void notifyPausedRecording(final Service service, final Entry entry) {
        final String t = getEntryName(entry);
        final PausedRecordingBuilder builder = new PausedRecordingBuilder(mContext, entry, t);
        service.startForeground(NotificationType.RECORDING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the unauthenticated account notification.
     *
     * @param accountName The user account associated with the notification.
     */
    public void notifyUnauthenticatedAccount(final String accountName) {
        final AuthFailureBuilder builder = new AuthFailureBuilder(mContext, accountName);
        // Posted with notify rather than startForeground, so it is not bound to a service. It uses
        // the type name as its tag.
        notify(NotificationType.UNAUTHENTICATED.name(), NotificationType.UNAUTHENTICATED.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the language change pending notification.
     *
     * @param service The service to bind to the notification.
     */
    public void notifyLanguageChange(final Service service) {
        final ChangeLanguageBuilder builder = new ChangeLanguageBuilder(mContext);
        // LANGUAGE has its own id, so this does not replace a playing or recording notification.
        service.startForeground(NotificationType.LANGUAGE.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the ongoing microphone test notification.
     *
     * @param service The service to bind to the notification.
     */
    public void notifyMicrophoneTest(final Service service) {
        final MicrophoneTestBuilder builder = new MicrophoneTestBuilder(mContext);
        // Shares the RECORDING id, replacing any recording or picker notification already shown.
        service.startForeground(NotificationType.RECORDING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Creates and sends the ongoing picker notification.
     *
     * @param service The service to bind to the notification.
     * @param entry The recording entry.
     */
    public void notifyPicker(final Service service, final Entry entry) {
        final String t = getEntryName(entry);
        final PickerNotificationBuilder builder = new PickerNotificationBuilder(mContext, t);
        // Also uses the RECORDING id, so it replaces the recording and microphone test
        // notifications.
        service.startForeground(NotificationType.RECORDING.ordinal(), builder.create(CHANNEL_ID));
    }

    /**
     * Cancels the language switch notification.
     */
    public void cancelLanguageNotification() {
        cancel(null, NotificationType.LANGUAGE.ordinal());
    }

    /**
     * Clear notifications relating to playing back a recording.
     */
    public void cancelPlayingNotification() {
        cancel(null, NotificationType.PLAYING.ordinal());
    }

    /**
     * Clear notifications relating to recording.
     */
    public void cancelRecordingNotification() {
        cancel(null, NotificationType.RECORDING.ordinal());
    }


    /**
     * Gets the short name of the given entry.
     *
     * @param entry The entry whose name to return.
     * @return The short name, or an empty string if the entry is null.
     */
    private String getEntryName(final Entry entry) {
        // A null entry yields the empty string, so builders never receive a null from this path.
        String t = EMPTY_STRING;
        if (entry != null) {
            t = entry.getSimpleName();
        }
        return t;
    }
}
