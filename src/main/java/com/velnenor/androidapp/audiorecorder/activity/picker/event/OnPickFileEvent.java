package com.velnenor.androidapp.audiorecorder.activity.picker.event;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Class representing the event emitted when the selection of an audio file is confirmed by the user
 * in the recorder.
 */
public class OnPickFileEvent {
    /**
     * Holds the entry passed in. FinishedState passes the entry from its last updateUI call, which
     * may be null.
     */
    private final Entry mRecordedEntry;

    public OnPickFileEvent(Entry recordedEntry) {
        mRecordedEntry = recordedEntry;
    }

    public Entry getRecordedEntry() {
        return mRecordedEntry;
    }
}
