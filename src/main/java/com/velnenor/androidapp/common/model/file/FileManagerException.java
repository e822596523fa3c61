package com.velnenor.androidapp.common.model.file;

/**
 * The exception thrown from the FileManager and operations in this class using it.
 */
public class FileManagerException extends Exception {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -3075731427062382411L;

    /**
     * Exception constructor with messages.
     * @param message The exception message.
     */
    public FileManagerException(String message) {
        super(message);
    }

    /**
     * Exception constructor with the thrown exception.
     * @param throwable What was thrown for this exception.
     */
    public FileManagerException(Throwable throwable) {
        // As with Throwable(Throwable), the message becomes the cause's toString, or null for a
        // null cause.
        super(throwable);
    }

    /**
     *  Exception constructor with both message and exception.
     * @param detailMessage The message.
     * @param throwable What was thrown for this exception.
     */
    public FileManagerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
