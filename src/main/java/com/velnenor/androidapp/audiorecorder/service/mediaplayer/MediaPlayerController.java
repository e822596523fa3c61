/*
 * Keeps one MediaPlayer's state for MediaPlayerService and publishes it to the player model and to
 * notifications. play sets up the wake lock and the noisy-audio receiver when stopped, asks
 * VolumeControl for audio focus, replaces the player when the audio changes, and starts playback
 * only when focus is granted. Player callbacks set mStatus and call notifyUpdate, and the ending
 * callbacks call freeResources, which tears everything down and calls onPlayerReleased on the
 * listener. mPlayerLock guards mPlayer and mVolumeLock guards mVolumeControl, and a command that
 * finds no player falls back to stop.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.PowerManager;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.media.MediaPlayer;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.media.VolumeControl;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

/**
 * Controller used to keep the states of the current playing Audio file.
 */
public class MediaPlayerController implements MediaPlayer.MediaPlayerListener,
        VolumeControl.VolumeCallback {

    /**
     * Tag given to the partial wake lock created in initResources.
     */
    private static final String WAKE_LOCK_NAME = "Media_Player_Wake_Lock";

    private final Context mContext;
    /**
     * Held around every read and write of mPlayer, apart from getCurrentPosition and getDuration.
     */
    private final Object mPlayerLock;
    /**
     * Held around every access to mVolumeControl.
     */
    private final Object mVolumeLock;

    private final PlayerStateListener mListener;

    private MediaPlayer mPlayer;
    private VolumeControl mVolumeControl;
    private Entry mCurrentAudio;
    /**
     * STOPPED after onCreate and onDestroy, and FINALIZING while resources are released; play
     * re-creates resources only from STOPPED.
     */
    private PlayerStatus mStatus;
    /**
     * Millisecond range passed to mPlayer.play each time playAudio runs.
     */
    private int mStart;
    private int mFinish;
    /**
     * Kept after release so clearPlayerModel can still publish it; notifyUpdate takes it from the
     * model when it is null.
     */
    private PlayerType mPlayerType;
    /**
     * Not reference counted, so a single release frees it however often it was acquired.
     */
    private PowerManager.WakeLock mWakeLock;
    private final HeadsetStateReceiver mReceiver;

    /**
     * Constructor to a controller.
     *
     * @param context  Used for the construction parameter of the mediaplayer and volumecontrol
     * @param listener Listener to propagate the mediaplayer events
     */
    public MediaPlayerController(Context context, PlayerStateListener listener) {
        mContext = context;
        mListener = listener;
        mPlayerLock = new Object();
        mVolumeLock = new Object();
        mReceiver = new HeadsetStateReceiver();
    }

    /**
     * Must run before play; without a volume control, play releases resources and never gets
     * focus.
     */
    public void onCreate() {
        mStatus = PlayerStatus.STOPPED;
        synchronized (mVolumeLock) {
            if (mVolumeControl == null) {
                mVolumeControl = new VolumeControl(1, mContext, this);
                mVolumeControl.onCreate();
            }
        }
    }

    /**
     * Releases resources and stops function
     */
    public void onDestroy() {
        // freeResources leaves the status FINALIZING; resetting it to STOPPED lets a later play
        // call initResources again.
        freeResources();
        mStatus = PlayerStatus.STOPPED;
    }

    /**
     * Releases resources and stops playing.
     */
    private synchronized void freeResources() {
        System.currentTimeMillis();
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                mVolumeControl.onDestroy();
                mVolumeControl = null;
            }
        }

        synchronized (mPlayerLock) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        // Does nothing when the receiver is not registered.
        mReceiver.unregisterReceiver();

        clearPlayerModel();

        // mContext must be a Service; MediaPlayerService builds this controller with itself as the
        // context.
        Service service = (Service) mContext;

        AuReApp.getNotificationManager().notifyPlayingAudio(service, mCurrentAudio);
        AuReApp.getNotificationManager().cancelPlayingNotification();

        mStatus = PlayerStatus.FINALIZING;
        // MediaPlayerService answers by calling stopSelf unless it is already destroyed.
        mListener.onPlayerReleased();
    }

    /**
     * Changes the model's PlayerInfo object in place rather than replacing it through
     * setPlayerInfo as notifyUpdate does.
     */
    private void clearPlayerModel() {
        AuReModel model = AuReApp.getModel();
        PlayerInfo playerInfo = model.getPlayerModel().getPlayerInfo();
        playerInfo.setStatus(PlayerStatus.STOPPED);
        if (mPlayerType != null) {
            playerInfo.setPlayerType(mPlayerType);
        }
    }

    /**
     * Function to use for start the playing service.
     * Will ask the audio manager for focus and, if it is granted, will start to play.
     */
    public void play(Entry currentAudio, int start, int finish, PlayerType type) {
        boolean hasPermission = false;
        // After a pause the wake lock and receiver are still in place, so they are set up only
        // from STOPPED.
        if (mStatus == PlayerStatus.STOPPED) {
            initResources();
        }
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                hasPermission = mVolumeControl.requestAudioFocus();
            } else {
                // With no volume control, hasPermission stays false, so the audio below is loaded
                // but not started.
                freeResources();
            }
        }

        if (currentAudio != null) {
            mStart = start;
            mFinish = finish;
            mPlayerType = type;
            // Must come before playAudio, because it creates mPlayer when the audio changes.
            setCurrentAudio(currentAudio);

            // Without focus the player is prepared but not started.
            if (hasPermission) {
                playAudio();
            }
        } else {
            stop();
        }
    }

    /**
     * Starts playing the current audio between the start and finish points.
     */
    @Override
    public void playAudio() {
        boolean hasPlayer;
        synchronized (mPlayerLock) {
            hasPlayer = mPlayer != null;
            if (hasPlayer) {
                mPlayer.play(mStart, mFinish);
            }
        }

        // stop runs outside the lock; with no player it publishes the status and destroys the
        // controller.
        if (!hasPlayer) {
            stop();
        }
    }

    @Override
    public void pauseAudio() {
        boolean isPlaying;
        synchronized (mPlayerLock) {
            // isPlaying takes mPlayerLock again, which Java monitors allow. Pausing while already
            // paused therefore turns into a stop.
            isPlaying = isPlaying();
            if (isPlaying) {
                mPlayer.pause();
            }
        }
        if (!isPlaying) {
            stop();
        }
    }

    /**
     * With a player, only the player is stopped here; the status and resources are left untouched
     * by this method.
     */
    public void stop() {
        boolean hasPlayer;
        synchronized (mPlayerLock) {
            hasPlayer = mPlayer != null;
            if (hasPlayer) {
                mPlayer.stop();
            }
        }
        if (!hasPlayer) {
            notifyUpdate();
            onDestroy();
        }
    }

    /**
     * Publishes the current player status to the player model
     */
    private void notifyUpdate() {
        // Builds a fresh PlayerInfo each time. For example, PAUSED with audio loaded carries the
        // entry, while STOPPED or ERROR leaves the entry unset.
        PlayerInfo info = new PlayerInfo();
        info.setStatus(mStatus);

        AuReModel model = AuReApp.getModel();
        PlayerInfo previousPlayerInfo = model.getPlayerModel().getPlayerInfo();

        if (mPlayerType == null) {
            mPlayerType = previousPlayerInfo.getPlayerType();
        }
        info.setPlayerType(mPlayerType);

        boolean isPlaying = mCurrentAudio != null &&
                mStatus != PlayerStatus.ERROR && mStatus != PlayerStatus.STOPPED;

        if (isPlaying) {
            info.setEntry(mCurrentAudio);
        }

        // Check there is a change before send the update.
        if (!previousPlayerInfo.equals(info)) {
            AuReModel auReModel = AuReApp.getModel();
            auReModel.getPlayerModel().setPlayerInfo(info);
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (mPlayerLock) {
            return mPlayer != null && mPlayer.isPlaying();
        }
    }

    @Override
    public void setVolume(float volume) {
        boolean hasPlayer;
        synchronized (mPlayerLock) {
            hasPlayer = mPlayer != null;
            if (hasPlayer) {
                // A volume of zero or below pauses instead; for example, 0.0 pauses the player.
                if (volume > 0) {
                    mPlayer.setVolume(volume);
                } else {
                    mPlayer.pause();
                }
            }
        }

        if (!hasPlayer) {
            stop();
        }
    }

    @Override
    public void onCompletion() {
        // FINALIZING is published first; freeResources then sets the model's status to STOPPED
        // through clearPlayerModel.
        mStatus = PlayerStatus.FINALIZING;
        notifyUpdate();
        freeResources();
        AuReApp.getNotificationManager().cancelPlayingNotification();
    }

    @Override
    public void onReady() {
        mStatus = PlayerStatus.PLAYING;
        notifyUpdate();
    }

    @Override
    public void onPlay() {
        mStatus = PlayerStatus.PLAYING;
        // Only the MAIN player updates the notification; CROP playback changes only the model.
        if (PlayerType.MAIN == mPlayerType) {
            Service service = (Service) mContext;
            AuReApp.getNotificationManager().notifyPlayingAudio(service, mCurrentAudio);
        }
        notifyUpdate();
    }

    @Override
    public void onPause() {
        mStatus = PlayerStatus.PAUSED;
        synchronized (mVolumeLock) {
            if (mVolumeControl != null) {
                // Focus is given up on pause, and the next play asks for it again.
                mVolumeControl.abandonAudioFocus();
            }
        }

        if (PlayerType.MAIN == mPlayerType) {
            Service service = (Service) mContext;
            AuReApp.getNotificationManager().notifyPausedPlayback(service, mCurrentAudio);
        }
        notifyUpdate();
    }

    @Override
    public void onStop() {
        // Skips republishing when the status is already final; the release below still runs every
        // time.
        if (mStatus != PlayerStatus.FINALIZING &&
                mStatus != PlayerStatus.STOPPED) {
            mStatus = PlayerStatus.STOPPED;
            notifyUpdate();
        }
        freeResources();
    }

    @Override
    public void onError() {
        // ERROR makes notifyUpdate leave the entry unset.
        mStatus = PlayerStatus.ERROR;
        notifyUpdate();
        freeResources();

        Service service = (Service) mContext;
        AuReApp.getNotificationManager().notifyPlayingAudio(service, mCurrentAudio);
        AuReApp.getNotificationManager().cancelPlayingNotification();
    }

    @Override
    public FileLocation onTryConnection() {
        // Asks the provider manager again on each connection attempt, using the current audio.
        return AuReApp.getProviderManager().retrieveFileLocation(mCurrentAudio);
    }

    /**
     * Function to update the setting of the current playing audio
     *
     * @param currentAudio new audio file to play
     */
    private void setCurrentAudio(Entry currentAudio) {
        if (currentAudio == null) {
            stop();
        } else if (!currentAudio.equals(mCurrentAudio) || mStatus == PlayerStatus.STOPPED){
            mCurrentAudio = currentAudio;
            synchronized (mPlayerLock) {
                if (mPlayer != null) {
                    /* We can unset the listener due to it is the same,
                    so we will not notify the player about a false interruption*/
                    mPlayer.setMusicPlayerListener(null);
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }

                mPlayer = new MediaPlayer(mContext);
                mPlayer.setMusicPlayerListener(this);
                // Prepared here; onReady later sets PLAYING.
                mPlayer.prepare();
            }
        }
    }

    private void initResources() {
        // Created once and kept until freeResources releases it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_NAME);
            mWakeLock.setReferenceCounted(false);
        }
        mReceiver.registerReceiver();
    }

    /**
     * Seeks to the specified time position.
     *
     * @param msec The desired position in milliseconds.
     */
    public void seek(int msec) {
        boolean hasPlayer;
        synchronized (mPlayerLock) {
            hasPlayer = mPlayer != null;
            if (hasPlayer) {
                mPlayer.seek(msec);
            }
        }
        if (!hasPlayer) {
            stop();
        }
    }

    /**
     * Get the current position in milliseconds
     *
     * @return The current position in milliseconds
     */
    int getCurrentPosition() {
        // Returns 0 when no player exists, for example after freeResources.
        return mPlayer != null ? mPlayer.getPosition() : 0;
    }

    /**
     * Returns the actual duration of the currently loaded audio.
     *
     * @return the duration of the currently loaded audio.
     */
    int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * Action to execute when the service is killed from outside
     */
    public void onTaskRemoved() {
        // Called from MediaPlayerService.onTaskRemoved, which then calls stopSelf.
        freeResources();
    }

    /**
     * Interface to propagate the player events
     */
    interface PlayerStateListener {
        /**
         * notifies when the player is idle and can be destroyed
         */
        void onPlayerIdle();

        /**
         * notifies when the player released the resources
         */
        void onPlayerReleased();
    }

    /**
     * Receiver to listen to headset changes
     */
    public class HeadsetStateReceiver extends BroadcastReceiver {

        /**
         * Guards mIsRegistered, so concurrent register and unregister calls cannot both act.
         */
        private final Object mLock;
        private boolean mIsRegistered;

        public HeadsetStateReceiver() {
            mLock = new Object();
        }

        /**
         * register the receiver if it is not registered
         */
        public void registerReceiver() {
            synchronized (mLock) {
                if (!mIsRegistered) {
                    // Android sends this broadcast when audio output is about to move to the
                    // speaker, for example when headphones are unplugged.
                    IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    mContext.registerReceiver(this, filter);
                    mIsRegistered = true;
                }
            }
        }

        public void unregisterReceiver() {
            synchronized (mLock) {
                if (mIsRegistered) {
                    mContext.unregisterReceiver(this);
                    mIsRegistered = false;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Pauses the player directly, skipping pauseAudio and its stop fallback.
                mPlayer.pause();
            }
        }
    }
}
