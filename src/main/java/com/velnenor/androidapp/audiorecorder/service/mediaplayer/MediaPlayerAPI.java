package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Publicly available API to access playing functionalities
 */
public class MediaPlayerAPI implements ServiceConnection {

    /**
     * Parameter to indicate that playing should be paused on end of file
     * @see MediaPlayerAPI#play(Entry, int, int)
     */
    public static final int FINISH_ON_EOF = -1;

    private final Context mContext;
    private final MediaPlayerReceiver mReceiver;
    private final AtomicBoolean mEnabled;
    private final AtomicBoolean mRegistered;

    private MediaPlayerService.MediaPlayerBinder mBinder;

    /**
     * Creates an instance of the MediaPlayerAPI
     *
     * @param context The context to be used by this instance
     */
    public MediaPlayerAPI(Context context) {
        mContext = context.getApplicationContext();
        mReceiver = new MediaPlayerReceiver();
        mEnabled = new AtomicBoolean(false);
        mRegistered = new AtomicBoolean(false);
    }

    /**
     * Starts playing the specified audio
     *
     * @param audio The audio to be played
     */
    public void play(Entry audio) {
        registerIfNeeded();
        PlayerType playerType = PlayerType.MAIN;
        new PlayCommand(audio, playerType).start(mContext);
    }

    private void registerIfNeeded() {
        if (!mRegistered.get()) {
            mContext.registerReceiver(mReceiver, MediaPlayerService.SERVICE_CREATED_INTENT_FILTER);
            mRegistered.set(true);
        }
    }

    /**
     * Starts playing the specified audio from start to finish.
     * Use {@link #FINISH_ON_EOF} if playing should be paused on end of audio file.
     *
     * @param audio  The audio to be played
     * @param start  The point in milliseconds to start at
     * @param finish The point in milliseconds to finish at
     */
    public void play(Entry audio, int start, int finish) {
        registerIfNeeded();
        PlayerType playerType = PlayerType.CROP;
        new PlayCommand(audio, start, finish, playerType).start(mContext);
    }

    /**
     * Pauses playing audio if possible
     */
    public void pause() {
        if (isEnabled()) {
            registerIfNeeded();
            new PauseCommand().start(mContext);
        }
    }

    /**
     * Checks if this instance is available to perform playing requests
     *
     * @return True if this instance is available to perform playing requests.
     * False otherwise.
     */
    public boolean isEnabled() {
        return mEnabled.get();
    }

    /**
     * Stops playing audio if possible
     */
    public void stop() {
        registerIfNeeded();
        new StopCommand().start(mContext);
    }

    /**
     * Rewind/forward to specified time (in milliseconds)
     *
     * @param msec The time to rewind/forward to
     */
    public void seek(int msec) {
        if (isEnabled()) {
            registerIfNeeded();
            new SeekCommand(msec).start(mContext);
        }
    }

    /**
     * Get the current position in milliseconds
     *
     * @return The current position in milliseconds
     */
    public int getCurrentPosition() {
        return mEnabled.get() && mBinder != null ? mBinder.getCurrentPosition() : 0;
    }

    /**
     * Returns the actual duration of the currently loaded audio.
     *
     * @return the duration of the currently loaded audio.
     */
    public int getDuration() {
        return mEnabled.get() && mBinder != null ? mBinder.getDuration() : 0;
    }

    private void bindService() {
        if (!mEnabled.get()) {
            Intent intent = new Intent(mContext, MediaPlayerService.class);
            mContext.bindService(intent, this, Context.BIND_WAIVE_PRIORITY);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mBinder = (MediaPlayerService.MediaPlayerBinder) service;
        mEnabled.set(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
        mEnabled.set(false);
        mContext.unregisterReceiver(mReceiver);
        mRegistered.set(false);
    }

    private class MediaPlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), MediaPlayerService.SERVICE_CREATED_INTENT
                    .getAction())) {
                bindService();
            }
        }
    }
}
