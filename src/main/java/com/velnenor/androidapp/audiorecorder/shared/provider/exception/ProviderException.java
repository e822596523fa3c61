package com.velnenor.androidapp.audiorecorder.shared.provider.exception;

/**
 * Thrown when a provider cannot carry out a request.
 */
public class ProviderException extends Exception {

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
