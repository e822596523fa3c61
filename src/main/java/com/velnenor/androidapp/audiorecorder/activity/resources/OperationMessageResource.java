package com.velnenor.androidapp.audiorecorder.activity.resources;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;

/**
 * Enum to map OperationMessage type to string resources.
 */
public enum OperationMessageResource {

    /** File was saved successfully. */
    FILE_SAVED(R.string.AURE_TOAST_FILE_SAVED),

    /** File was saved, but no space is left. */
    FILE_SAVED_NO_LEFT_SPACE(R.string.AURE_TOAST_FILE_SAVED_NO_LEFT_SPACE),

    /** An error occurred when saving the file. */
    ERROR_ON_SAVE(R.string.AURE_DIALOG_MSG_ERROR_RECORDING),

    /** File was deleted successfully. */
    FILE_DELETED(R.string.AURE_TOAST_FILE_DELETED),

    /** An error occurred when deleting the file. */
    ERROR_ON_DELETE_FILE(R.string.AURE_TOAST_FILE_DELETE_FAILED),

    /** File was moved successfully. */
    FILE_MOVED(R.string.AURE_OPERATION_FILE_MOVED),

    /** Operation failed because the provider was unavailable. */
    PROVIDER_UNAVAILABLE(R.string.AURE_DIALOG_PROVIDER_UNAVAILABLE),

    /** An error occurred when moving the file. */
    ERROR_ON_MOVE_FILE(R.string.AURE_OPERATION_ERROR_ON_MOVE_FILE),

    /** Operation cancelled because the name is empty. */
    EMPTY_NAME(R.string.AURE_DIALOG_MESSAGE_ERROR_EMPTY_NAME),

    /** Operation cancelled because the name contains invalid characters. */
    INVALID_CHARACTERS(R.string.AURE_DIALOG_MESSAGE_ERROR_INVALID_CHARACTERS),

    /** Operation cancelled because the file was not found. */
    FILE_NOT_FOUND(R.string.AURE_DIALOG_MESSAGE_ERROR_FILE_NOT_FOUND),

    /** A network error occurred during the operation. */
    NETWORK_UNAVAILABLE(R.string.AURE_DIALOG_MESSAGE_ERROR_NETWORK_UNAVAILABLE),

    /** Operation cancelled because a file with the same name already exists. */
    FILE_CONFLICT(R.string.AURE_DIALOG_MESSAGE_ERROR_FILE_CONFLICT),

    /** File was renamed successfully. */
    FILE_RENAMED(R.string.AURE_TOAST_FILE_RENAMED),

    /** Low free space warning. */
    LOW_SPACE(R.string.AURE_TOAST_LOW_SPACE),

    /** No free space warning. */
    NO_LEFT_SPACE(R.string.AURE_TOAST_NO_LEFT_SPACE),

    /** Ongoing call warning. */
    ONGOING_CALL(R.string.AURE_DIALOG_MESSAGE_CALL_ERROR),

    /** Microphone unavailable error. */
    MICROPHONE_UNAVAILABLE(R.string.AURE_DIALOG_MSG_ERROR_MICROPHONE);

    /**
     * Each message maps to exactly one string resource, whether it is shown as a toast or as a
     * dialog.
     */
    private final int mMessageResourceId;

    /**
     * The constructor.
     *
     * @param messageResourceId The resource id of the description message.
     */
    OperationMessageResource(int messageResourceId) {
        mMessageResourceId = messageResourceId;
    }

    /**
     * Accessor for the description message resource id.
     *
     * @return The description resource id.
     */
    public int getMessageResourceId() {
        return mMessageResourceId;
    }

    /**
     * Converts an operation result to an operation message resource.
     *
     * @param operationMessage The operation message to convert.
     * @return The operation message resource, or null if the message is null.
     */
    public static OperationMessageResource fromOperationResult(OperationMessage operationMessage) {
        // A null message gives null. Otherwise the lookup is by name, so every OperationMessage
        // constant needs a same-named constant here or valueOf throws IllegalArgumentException.
        OperationMessageResource operationMessageResource = null;
        if (operationMessage != null) {
            operationMessageResource = valueOf(operationMessage.name());
        }
        return operationMessageResource;
    }
}
