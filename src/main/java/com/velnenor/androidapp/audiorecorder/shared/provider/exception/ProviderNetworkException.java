package com.velnenor.androidapp.audiorecorder.shared.provider.exception;

/**
 * Exception thrown by {@link com.velnenor.androidapp.audiorecorder.shared.provider.Provider}s
 * interfaces when an operation cannot be performed due to a network error.
 */
public class ProviderNetworkException extends ProviderException {

    /**
     * Constructor for the class with a custom message.
     *
     * @param message The message for the exception.
     */
    public ProviderNetworkException(final String message) {
        // RenameFile catches this subtype and reports NETWORK_UNAVAILABLE; the other requests
        // treat it like any other ProviderException.
        super(message);
    }

    /**
     * Constructor for the class with a source exception.
     *
     * @param originalException The original exception.
     */
    public ProviderNetworkException(final Throwable originalException) {
        super(originalException);
    }
}
