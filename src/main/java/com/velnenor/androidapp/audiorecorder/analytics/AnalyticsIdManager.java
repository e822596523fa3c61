package com.velnenor.androidapp.audiorecorder.analytics;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.security.Encryption;

/**
 * Handles the id needed for Google Analytics with decryption.
 * @see com.velnenor.androidapp.audiorecorder.shared.security.Encryption
 */
public class AnalyticsIdManager {

    /**
     * Encrypted property id. getAnalyticsId decrypts it with the key read from resources, so this
     * value must never be used as the id directly.
     */
    private static final String AURE_ANALYTICS_PROPERTY_ID =
            "718AC88BB3A1A993C566FC519E7BCF49";

    private final String mEncryptionKey;

    /**
     * Initializes AnalyticsIdManager with resources.
     * @param context the context to get resources from
     */
    public AnalyticsIdManager(Context context) {
        mEncryptionKey = context.getResources().getString(R.string.gav4_id);
    }

    /**
     * Returns the decrypted GA v4 id.
     * @return the GA v4 id.
     */
    public String getAnalyticsId() {
        // Decrypts again on every call, since nothing is cached.
        return Encryption.decryptWithAES(AURE_ANALYTICS_PROPERTY_ID, mEncryptionKey);
    }

}
