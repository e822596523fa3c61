package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * These enums are messages that are available for an operation.
 */
public enum OperationMessage {
    /**
     * Stored in Operation's nullable message column, so an operation may carry none of these
     * messages.
     */
    FILE_SAVED,
    FILE_SAVED_NO_LEFT_SPACE, //A file was saved but there is no space left.
    ERROR_ON_SAVE,
    FILE_DELETED,
    MULTIPLE_FILES_DELETED,
    ERROR_ON_DELETE_FILE,
    FILE_MOVED,
    PROVIDER_UNAVAILABLE,
    ERROR_ON_MOVE_FILE,
    EMPTY_NAME,
    INVALID_CHARACTERS,
    FILE_NOT_FOUND,
    NETWORK_UNAVAILABLE,
    FILE_CONFLICT,
    FILE_RENAMED,
    LOW_SPACE,
    NO_LEFT_SPACE,
    ONGOING_CALL,
    MICROPHONE_UNAVAILABLE,
}
