package com.velnenor.androidapp.audiorecorder.shared.provider.exception;

/**
 * Exception thrown by {@link com.velnenor.androidapp.audiorecorder.shared.provider.Provider}s
 * interfaces when an operation cannot be performed due to authentication problems.
 */
public class ProviderAuthenticationException extends ProviderException {

    /**
     * Constructor for the class with a custom message.
     *
     * @param message The message for the exception.
     */
    public ProviderAuthenticationException(final String message) {
        // Keep this a ProviderException subtype: requests catch it ahead of the general
        // ProviderException so they can handle lost authentication separately.
        super(message);
    }

    /**
     * Constructor for the class with a source exception.
     *
     * @param originalException The original exception.
     */
    public ProviderAuthenticationException(final Throwable originalException) {
        super(originalException);
    }
}
