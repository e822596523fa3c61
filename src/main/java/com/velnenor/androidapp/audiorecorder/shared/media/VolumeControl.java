package com.velnenor.androidapp.audiorecorder.shared.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus for a player and tells it, through its {@link VolumeCallback}, when to
 * pause or lower its volume because another app takes the focus.
 */
public class VolumeControl implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Volume used while another app plays over this one for a short time.
     */
    private static final float DUCK_VOLUME = 0.2f;

    private static final float FULL_VOLUME = 1.0f;

    private final int mFocusGain;
    private final Context mContext;
    private final VolumeCallback mCallback;

    private AudioManager mAudioManager;

    /**
     * Constructor.
     *
     * @param focusGain The kind of focus requested, e.g. {@link AudioManager#AUDIOFOCUS_GAIN}
     * @param context   Context to get the audio manager from
     * @param callback  The player to drive on focus changes
     */
    public VolumeControl(int focusGain, Context context, VolumeCallback callback) {
        mFocusGain = focusGain;
        mContext = context;
        mCallback = callback;
    }

    public void onCreate() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onDestroy() {
        abandonAudioFocus();
    }

    /**
     * Asks for the audio focus on the music stream.
     *
     * @return true if the focus was granted
     */
    public boolean requestAudioFocus() {
        return mAudioManager != null && mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, mFocusGain) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Gives the audio focus back.
     */
    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (!mCallback.isPlaying()) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mCallback.setVolume(FULL_VOLUME);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mCallback.setVolume(DUCK_VOLUME);
                break;
            default:
                mCallback.pauseAudio();
                break;
        }
    }

    /**
     * The player driven by the audio focus.
     */
    public interface VolumeCallback {
        void playAudio();

        void pauseAudio();

        boolean isPlaying();

        /**
         * @param volume from 0 to 1; 0 or less pauses the playback
         */
        void setVolume(float volume);
    }
}
