package com.velnenor.androidapp.audiorecorder.shared.provider.exception;

/**
 * Exception thrown by {@link com.velnenor.androidapp.audiorecorder.shared.provider.Provider}s
 * interfaces when an operation cannot be performed due to missing files.
 */
public class ProviderFileNotFoundException extends ProviderException {

    /**
     * RenameFile catches this subtype and reports FILE_NOT_FOUND instead of a general error.
     */
    public ProviderFileNotFoundException(final Throwable originalException) {
        super(originalException);
    }
}
