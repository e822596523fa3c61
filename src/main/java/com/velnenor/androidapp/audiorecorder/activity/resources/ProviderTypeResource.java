package com.velnenor.androidapp.audiorecorder.activity.resources;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * Wrapper enum for some resources that are linked to the different providers.
 */
public enum ProviderTypeResource {

    /** Private storage. */
    PRIVATE(R.drawable.ic_recordings_provider_speech_unselected, R.string.AURE_TEXT_AUDIO_TYPE_PRIVATE,
            R.drawable.move_device_private_icon_selector, R.drawable.icon_location_deviceprivate,
            R.drawable.icon_location_deviceprivate_faded, R.string.AURE_URL_AUDIO_DEVICE_MEMORY_PRIVATE,
            R.string.AURE_ACCOUNT_STATE_SUMMARY_PRIVATE),

    /** Public storage. */
    PUBLIC(R.drawable.ic_recordings_provider_music_unselected, R.string.AURE_TEXT_AUDIO_TYPE_PUBLIC,
            R.drawable.move_device_public_icon_selector, R.drawable.icon_location_device,
            R.drawable.icon_location_device_faded, R.string.AURE_URL_AUDIO_DEVICE_MEMORY_PUBLIC,
            R.string.AURE_ACCOUNT_STATE_SUMMARY_PUBLIC),

    /** SDCard */
    SDCARD(R.drawable.ic_recordings_provider_externalmusic_unselected, R.string.AURE_TEXT_AUDIO_TYPE_SDCARD,
            R.drawable.move_sdcard_public_icon_selector, R.drawable.icon_location_sdcard,
            R.drawable.icon_location_sdcard_faded, R.string.AURE_URL_AUDIO_SDCARD,
            R.string.AURE_ACCOUNT_STATE_SUMMARY_SDCARD),

    /** Drop Box. */
    DROPBOX(R.drawable.ic_recordings_provider_dropbox_unselected, R.string.AURE_TEXT_AUDIO_TYPE_DROPBOX,
            R.drawable.move_dropbox_icon_selector, R.drawable.icon_location_dropbox,
            R.drawable.icon_location_dropbox_faded, 0, 0),

    /** Evernote. */
    EVERNOTE(R.drawable.ic_recordings_provider_evernote_unselected, R.string.AURE_TEXT_AUDIO_TYPE_EVERNOTE,
            R.drawable.move_evernote_icon_selector, R.drawable.icon_location_evernote,
            R.drawable.icon_location_evernote_faded, 0, 0),

    /** Google Drive. */
    GOOGLE_DRIVE(R.drawable.ic_recordings_provider_googledrive_unselected, R.string.AURE_TEXT_AUDIO_TYPE_DRIVE,
            R.drawable.move_drive_icon_selector, R.drawable.icon_location_googledrive,
            R.drawable.icon_location_googledrive_faded, 0, 0),

    /** A recording that is being recorded. */
    TEMP(0, 0, 0, 0, 0, 0, 0);

    private final int mLargeDrawable;

    private final int mStringId;

    private final int mSmallDrawable;

    private final int mLocationDrawable;

    private final int mFadedDrawable;

    private final int mUrl;

    private final int mDescriptionId;

    /**
     * Create a new instance.
     *
     * @param smallDrawable The resource id for the small drawable for the provider.
     * @param stringId The resource id for the string for the provider.
     * @param largeDrawable The resource id for the large drawable for the provider.
     * @param locationDrawable The resource id for the location drawable for the provider.
     * @param fadedDrawable The resource id for the faded location drawable for the provider.
     */
    ProviderTypeResource(final int smallDrawable, final int stringId, final int largeDrawable,
            final int locationDrawable, final int fadedDrawable, final int url,
            final int descriptionId) {
        // Arguments come in the order small, string, large, location, faded, url, description, not
        // in field order. A zero means the constant has no such resource.
        mSmallDrawable = smallDrawable;
        mStringId = stringId;
        mLargeDrawable = largeDrawable;
        mLocationDrawable = locationDrawable;
        mFadedDrawable = fadedDrawable;
        mUrl = url;
        mDescriptionId = descriptionId;
    }

    /**
     * @return The resource id for the small drawable for the
     *         provider.
     */
    public int getSmallDrawable() {
        return mSmallDrawable;
    }

    /**
     * @return The resource id for the large drawable for the
     *         provider.
     */
    public int getLargeDrawable() {
        return mLargeDrawable;
    }

    /**
     * @return The resource id for the faded drawable for the
     *         provider.
     */
    public int getFadedDrawable() {
        return mFadedDrawable;
    }

    /**
     * @return The string resource id for the provider.
     */
    public int stringId() {
        return mStringId;
    }

    /**
     * @param context The context to get the formatted string.
     *
     * @return A formatted string for the provider.
     */
    public String toString(final Context context) {
        // There is no zero check here, unlike getUrl. Callers must not pass a constant whose
        // string id is 0, such as TEMP.
        return context.getString(mStringId);
    }

    /**
     * @param providerType The provider to get the resources for.
     *
     * @return The resources for the provider.
     */
    public static ProviderTypeResource fromProviderType(final ProviderType providerType) {
        // Every ProviderType constant needs a constant with the same name here, or valueOf throws
        // IllegalArgumentException. A null providerType throws NullPointerException.
        return ProviderTypeResource.valueOf(providerType.name());
    }

    /**
     * @return The resource id for the location drawable for the
     *         provider.
     */
    public int getLocationDrawable() {
        return mLocationDrawable;
    }

    /**
     * Gets the URL to the information webpage for the provider.
     *
     * @param context The context used for app string lookup.
     *
     * @return Returns a URL as string,
     *         empty string if the provider don't have an information page.
     */
    public String getUrl(final Context context) {
        String url = "";
        // DROPBOX, EVERNOTE, GOOGLE_DRIVE and TEMP store 0 and get an empty string. A null context
        // also gives an empty string.
        if (mUrl != 0 && context != null) {
            url = context.getString(mUrl);
        }

        return url;
    }

    /**
     * Gets the resource id for the description of the provider.
     *
     * @return Returns the description resource id.
     */
    public int getDescriptionId() {
        // The result is 0 for DROPBOX, EVERNOTE, GOOGLE_DRIVE and TEMP, so check it before
        // resolving.
        return mDescriptionId;
    }
}
