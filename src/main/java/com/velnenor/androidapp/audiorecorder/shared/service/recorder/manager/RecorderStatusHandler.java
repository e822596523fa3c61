package com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager;

import android.content.Context;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

/**
 * Told of each recorder status. The context is the recorder service.
 */
public interface RecorderStatusHandler extends Parcelable {

    void onStatusChanged(RecorderStatus newStatus, Context context);

    /**
     * Called with the recording before its first status.
     */
    void onEntryChanged(Entry recording);
}
