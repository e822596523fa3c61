package com.velnenor.androidapp.audiorecorder.activity.resources;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * A class with resources for the different audio formats.
 */
public enum AudioFormatResource {

    /** To represent Superior mode. */
    WAV(R.drawable.icon_superior, R.drawable.icon_superior_faded,
            R.string.AURE_DETAILS_BAR_QUALITY_SUPERIOR,
            R.string.AURE_WAV_QUALITY_TITLE_SUPERIOR,
            R.string.AURE_WAV_QUALITY_SUBTITLE_SUPERIOR, true),

    /** To represent High mode. */
    AAC128(R.drawable.icon_high, R.drawable.icon_high_faded,
            R.string.AURE_DETAILS_BAR_QUALITY_HIGH,
            R.string.AURE_AAC128_QUALITY_TITLE_HIGH,
            R.string.AURE_AAC128_QUALITY_SUBTITLE_HIGH, true),

    /** To represent Medium mode. */
    AAC64(R.drawable.icon_medium, R.drawable.icon_medium_faded,
            R.string.AURE_DETAILS_BAR_QUALITY_MEDIUM,
            R.string.AURE_AAC64_QUALITY_TITLE_MEDIUM,
            R.string.AURE_AAC64_QUALITY_SUBTITLE_MEDIUM, true),

    /** To represent Basic mode. */
    AAC32(R.drawable.icon_basic, R.drawable.icon_basic_faded,
            R.string.AURE_DETAILS_BAR_QUALITY_BASIC,
            R.string.AURE_AAC32_QUALITY_TITLE_BASIC,
            R.string.AURE_AAC32_QUALITY_SUBTITLE_BASIC, true),

    /** To represent Watch mode. */
    MR122(R.drawable.icon_external, R.drawable.icon_basic_faded,
            R.string.AURE_DETAILS_BAR_QUALITY_PICKER,
            R.string.AURE_AMR_QUALITY_SUBTITLE_WATCH,
            R.string.AURE_AMR_QUALITY_SUBTITLE_WATCH, false);

    private final int mListIconResourceId;
    private final int mFadedIconResourceId;
    private final int mTextDetailsResourceId;
    private final int mTitleResourceId;
    private final int mDescriptionResourceId;
    /**
     * False only for MR122, which enabledValues therefore leaves out. MR122 also uses the same
     * string for title and description.
     */
    private final boolean mPhoneEnabled;

    /**
     * The constructor.
     *
     * @param listIconResourceId The resource id of the list icon.
     * @param fadedIconResourceId The resource id of the faded list icon.
     * @param textDetailsResourceId The resource id of the details text.
     * @param textMusicResourceId The resource id of the music quality text.
     * @param textSpeechResourceId The resource id of the speech quality text.
     * @param phoneEnabled True if the mode should be enabled on phones.
     */
    AudioFormatResource(int listIconResourceId, int fadedIconResourceId,
                        int textDetailsResourceId,
                        int textMusicResourceId,
                        int textSpeechResourceId, boolean phoneEnabled) {
        mListIconResourceId = listIconResourceId;
        mFadedIconResourceId = fadedIconResourceId;
        mTextDetailsResourceId = textDetailsResourceId;

        // The music text becomes the title and the speech text the description. toString(Context,
        // ProviderType) picks between them.
        mTitleResourceId = textMusicResourceId;
        mDescriptionResourceId = textSpeechResourceId;

        mPhoneEnabled = phoneEnabled;
    }

    /**
     * Returns the audio format resource corresponding to an AudioFormat.
     *
     * @param format The AudioFormat to convert.
     * @return The AudioFormatResource.
     */
    public static AudioFormatResource fromAudioFormat(AudioFormat format) {
        // Constant names must match AudioFormat exactly. A format with no same-named constant here
        // throws IllegalArgumentException, and a null format throws NullPointerException.
        return valueOf(format.name());
    }

    /**
     * Get a list of all the enabled audio format resources.
     *
     * @return A list of the enabled audio format resources.
     */
    public static List<AudioFormatResource> enabledValues() {
        // A new list on each call, in declaration order: WAV, AAC128, AAC64, AAC32.
        List<AudioFormatResource> list = new ArrayList<AudioFormatResource>();

        for (AudioFormatResource resource : values()) {
            if (resource.mPhoneEnabled) {
                list.add(resource);
            }
        }
        return list;
    }

    /**
     * Get the details text resource id for the audio format.
     *
     * @return The details text resource id.
     */
    public int getTextDetailsResourceId() {
        return mTextDetailsResourceId;
    }

    /**
     * Get the list icon resource id for the audio format.
     *
     * @return The list icon resource id.
     */
    public int getListIconResourceId() {
        return mListIconResourceId;
    }

    /**
     * Get the faded icon resource id for the audio format.
     *
     * @return The faded icon resource id.
     */
    public int getFadedIconResourceId() {
        return mFadedIconResourceId;
    }

    /**
     * Returns the resource id for the title.
     *
     * @return The title resource id.
     */
    public int getTitleResourceId() {
        return mTitleResourceId;
    }

    /**
     * Returns the resource id for the description.
     *
     * @return The description resource id.
     */
    public int getDescriptionResourceId() {
        return mDescriptionResourceId;
    }

    /**
     * Get the music or speech quality text for the audio format, depending on the recording space.
     *
     * @param context The context to use for string fetching.
     * @param space The recording space to use.
     * @return The quality text.
     */
    public String toString(Context context, ProviderType space) {
        // Only PRIVATE gets the description text. Any other space, including null, gets the title.
        if (space == ProviderType.PRIVATE) {
            return context.getString(mDescriptionResourceId);
        } else {
            return context.getString(mTitleResourceId);
        }
    }

    /**
     * Get the information settings string, example: AAC mode, 44 kHz 16 bit 128 kbps.
     *
     * @param context The context to use.
     * @param channelCount The number of channels used by the mode.
     * @return Settings information string.
     */
    public String toString(Context context, short channelCount) {
        // Builds e.g. "Title, 44 kHz 16 bit <mode> 128 kbps", with the exact wording taken from
        // the string resources.
        Formatter formatter = new Formatter(Locale.getDefault());
        StringBuilder sb = new StringBuilder();

        AudioFormat mode = toAudioFormat();
        sb.append(context.getResources().getString(getTitleResourceId()));
        sb.append(", ");

        // format() returns the Formatter itself, and its toString gives the accumulated text. A
        // fresh Formatter is therefore made for each number, because reusing one would concatenate
        // the earlier values. Integer division truncates: 44100 / 1000 = 44.
        sb.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_KHZ,
                formatter.format("%d" , mode.sampleRate() / 1000)));
        sb.append(' ');
        formatter.close();

        formatter = new Formatter(Locale.getDefault());
        sb.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_BIT,
                formatter.format("%d", mode.bitsPerSample())));
        sb.append(' ');
        formatter.close();

        formatter = new Formatter(Locale.getDefault());
        sb.append(mode);
        sb.append(' ');

        // Multiplying before dividing keeps the remainder. For example, 31500 per channel × 2 =
        // 63000 gives 63, while dividing first would give 31 × 2 = 62.
        sb.append(context.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_KBPS,
                formatter.format("%d" ,
                        (mode.bitRatePerChannel() * channelCount) / 1000)));
        formatter.close();

        return sb.toString();
    }

    /**
     * Get the AudioFormat from this resource.
     *
     * @return The AudioFormat.
     */
    public AudioFormat toAudioFormat() {
        // Throws IllegalArgumentException if AudioFormat has no constant with this name.
        return AudioFormat.valueOf(name());
    }
}
