package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.common.command.IntentCommand;
import com.velnenor.androidapp.common.command.IntentService;

/**
 * Service to control the playing of audio files.
 */
public class MediaPlayerService extends IntentService
        implements MediaPlayerController.PlayerStateListener {

    public static final String SERVICE_ID_TAG = "service_id";
    static final String SERVICE_NAME = "MediaPlayerService";

    static final Intent SERVICE_CREATED_INTENT =
            new Intent("com.velnenor.androidapp.audiorecorder.PLAYER_CREATED");

    static final IntentFilter SERVICE_CREATED_INTENT_FILTER =
            new IntentFilter("com.velnenor.androidapp.audiorecorder.PLAYER_CREATED");

    private final IBinder mBinder = new MediaPlayerBinder();
    private final long mServiceId;
    private MediaPlayerController mController;
    private boolean mDestroyed;

    public MediaPlayerService() {
        super(SERVICE_NAME);
        mServiceId = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        System.currentTimeMillis();
        super.onCreate();
        mDestroyed = false;
        mController = new MediaPlayerController(this, this);
        mController.onCreate();
        sendBroadcast(SERVICE_CREATED_INTENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        IntentCommand.executeFromIntent(this, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mController.onDestroy();
        mController = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        mController.onTaskRemoved();
        stopSelf();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        intent.putExtra(SERVICE_ID_TAG, mServiceId);
        super.sendBroadcast(intent);
    }

    /**
     * Function that manage the other side of the communication with the audio focus interface.
     *
     * @param currentAudio the current audio file
     * @param start        The point in milliseconds to start at
     * @param finish       The point in milliseconds to finish at
     * @param type         The type of player requesting the playback
     */
    public void play(Entry currentAudio, int start, int finish, PlayerType type) {
        if (mController != null) {
            if (!mDestroyed) {
                mController.play(currentAudio, start, finish, type);
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Pauses playback
     */
    public void pause() {
        if (mController != null) {
            if (!mDestroyed) {
                mController.pauseAudio();
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Stops the playing
     */
    public void stop() {
        if (mController != null) {
            if (!mDestroyed) {
                mController.stop();
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Rewind/forward to specified time (in milliseconds)
     *
     * @param msec The time to rewind/forward to
     */
    public void seek(int msec) {
        if (mController != null) {
            if (!mDestroyed) {
                mController.seek(msec);
            } else {
                mController.onDestroy();
            }
        }
    }

    /**
     * Go to idle state
     */
    private void gotoIdleState() {

    }

    /**
     * Get the current position in milliseconds
     *
     * @return The current position in milliseconds
     */
    private int getCurrentPosition() {
        return mController != null ? mController.getCurrentPosition() : 0;
    }

    /**
     * Returns the actual duration of the currently loaded audio.
     *
     * @return the duration of the currently loaded audio.
     */
    private int getDuration() {
        return mController != null ? mController.getDuration() : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onPlayerIdle() {
        gotoIdleState();
    }

    @Override
    public void onPlayerReleased() {
        if (!mDestroyed) {
            gotoIdleState();
            stopSelf();
        }
    }

    /**
     * Class for clients to access.
     */
    public class MediaPlayerBinder extends Binder {
        /**
         * Returns this service identifier
         *
         * @return the id of this service
         */
        long getServiceId() {
            return mServiceId;
        }

        /**
         * Get the current position in milliseconds
         *
         * @return The current position in milliseconds
         */
        int getCurrentPosition() {
            return MediaPlayerService.this.getCurrentPosition();
        }

        /**
         * Returns the actual duration of the currently loaded audio.
         *
         * @return the duration of the currently loaded audio.
         */
        int getDuration() {
            return MediaPlayerService.this.getDuration();
        }
    }
}
