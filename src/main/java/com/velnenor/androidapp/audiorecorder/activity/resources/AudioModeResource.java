package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * A class with resources for the different audio modes.
 */
public enum AudioModeResource {

    /** To represent stereo mode. */
    STEREO(R.drawable.icon_stereo, R.drawable.icon_stereo_faded, R.string.AURE_DETAILS_BAR_MODE_STEREO,
            R.string.AURE_TITLE_CARD_MODE_STEREO, R.string.AURE_DESCRIPTION_CARD_MODE_STEREO, (short) 2),

    /** To represent mono mode. */
    MONO(R.drawable.icon_mono, R.drawable.icon_mono_faded, R.string.AURE_DETAILS_BAR_MODE_MONO,
            R.string.AURE_TITLE_CARD_MODE_MONO, R.string.AURE_DESCRIPTION_CARD_MODE_MONO, (short) 1);

    private final int mIconResourceId;
    private final int mFadedIconResourceId;
    private final int mTextDetailsResourceId;

    /**
     * Lookup key for fromChannels, so each constant needs a distinct count: STEREO is 2 and MONO
     * is 1.
     */
    private final short mChannelCount;
    private final int mTitleResourceId;
    private final int mDescriptionResourceId;

    /**
     * The constructor.
     *
     * @param iconResourceId The resource id of the icon.
     * @param fadedIconResourceId The resource id of the faded icon.
     * @param textDetailsResourceId The resource id of the details text.
     * @param titleResourceId The resource id of the title text.
     * @param descriptionResourceId The resource id of the description text.
     * @param channelCount The number of channels.
     */
    AudioModeResource(int iconResourceId, int fadedIconResourceId, int textDetailsResourceId, int titleResourceId, int descriptionResourceId, short channelCount) {
        mIconResourceId = iconResourceId;
        mFadedIconResourceId = fadedIconResourceId;
        mTextDetailsResourceId = textDetailsResourceId;
        mChannelCount = channelCount;

        mTitleResourceId = titleResourceId;
        mDescriptionResourceId = descriptionResourceId;
    }

    /**
     * Get the audio mode resource from the number of channels.
     *
     * @param channelCount The number of channels to use.
     * @return The audio mode resource.
     */
    public static AudioModeResource fromChannels(short channelCount) {
        // The first match in declaration order wins. Any count other than 1 or 2 returns null, so
        // callers must handle a missing mode.
        AudioModeResource resource = null;
        for (AudioModeResource audioMode : values()) {

            if (audioMode.mChannelCount == channelCount) {
                resource = audioMode;
                break;
            }
        }

        return resource;
    }

    /**
     * Accessor for the icon resource id.
     *
     * @return The icon resource id.
     */
    public int getIconResourceId() {
        return mIconResourceId;
    }

    /**
     * Accessor for the faded icon resource id.
     *
     * @return The faded icon resource id.
     */
    public int getFadedIconResourceId() {
        return mFadedIconResourceId;
    }

    /**
     * Accessor for the title resource id.
     *
     * @return The title resource id.
     */
    public int getTitleResourceId() {
        return mTitleResourceId;
    }

    /**
     * Accessor for the description message resource id.
     *
     * @return The description resource id.
     */
    public int getDescriptionResourceId() {
        return mDescriptionResourceId;
    }

    /**
     * Returns the details text resource id.
     *
     * @return The details resource id.
     */
    public int getTextDetailsResourceId() {
        return mTextDetailsResourceId;
    }

    /**
     * Accessor for the channel count.
     *
     * @return The channel count.
     */
    public short getChannelCount() {
        return mChannelCount;
    }
}
