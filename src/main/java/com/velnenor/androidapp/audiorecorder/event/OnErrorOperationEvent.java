package com.velnenor.androidapp.audiorecorder.event;

import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * An event for an error operation.
 */
public class OnErrorOperationEvent {

    private final String mMessage;
    /**
     * Set once together with the message and never changed, so every receiver sees the same
     * provider type.
     */
    private final ProviderType mType;

    /**
     * Creates an instance of an error operation.
     * @param message A message for the error
     * @param type The provider type
     */
    public OnErrorOperationEvent(String message, ProviderType type) {
        mMessage = message;
        mType = type;
    }

    public String getMessage() {
        return mMessage;
    }

    public ProviderType getType() {
        return mType;
    }
}
