package com.velnenor.androidapp.audiorecorder.event;

/**
 * An event for success operation.
 */
public class OnSuccessOperationEvent {

    private final String mMessage;

    /**
     * Creates an instance of a success event.
     * @param message the success message.
     */
    public OnSuccessOperationEvent(String message) {
        // The message is stored as given and cannot change after construction.
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
