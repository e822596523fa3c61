package com.velnenor.androidapp.audiorecorder.activity.recorder.listener;

/**
 * Told when a rename or delete dialog closes.
 */
public interface OnDialogDismissedListener {

    /**
     * Called when the dialog closes.
     *
     * @param success true if the dialog's action ran (OK), false if it was cancelled.
     */
    void onDialogDismissed(boolean success);
}
