/*
 * Lists the kinds of operation, each fixing two flags through its constructor. Only LOW_SPACE and
 * EXTENSION_RUNNING are not background operations, and only MOVE_FILE, WIND_FILTER and NORMALIZE
 * can be cancelled.
 */
package com.velnenor.androidapp.audiorecorder.shared.model;

/**
 * Operation types, each telling whether it runs in the background and whether it can be cancelled.
 */
public enum OperationType {
    /**
     * The first argument is the background flag, the second the cancel flag.
     */
    DELETE_FILE(true, false),
    MOVE_FILE(true, true),
    RENAME_FILE(true, false),
    SAVE_FILE(true, false),
    SAVE_FILTER(true, false),
    WIND_FILTER(true, true),
    NORMALIZE(true, true),
    CROP_FILE(true, false),
    LOW_SPACE(false, false),
    SYNC(true, false),
    RETRY(true, false),
    EXTENSION_RUNNING(false, false);


    private final boolean mIsBackgroundOperation;
    private final boolean mCancelable;

    OperationType(boolean isBackgroundOperation, boolean cancelable) {
        this.mIsBackgroundOperation = isBackgroundOperation;
        this.mCancelable = cancelable;
    }

    public boolean isBackgroundOperation() {
        return mIsBackgroundOperation;
    }

    public boolean isCancelable() {
        return mCancelable;
    }
}
