/*
 * Plugs this app's factories into the shared RecorderApi. The recorder manager and its handlers
 * come from RecorderManagerFactory. Each new recording's Entry comes from RecordingEntryFactory,
 * using the Context kept at construction.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.RecorderApi;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderManager;

/**
 * Implementation of the RecorderApi Service API.
 */
public class RecorderApiImpl extends RecorderApi {

    /**
     * Kept because RecordingEntryFactory needs a Context to read the audio system service and the
     * standard-name string resource.
     */
    private final Context mContext;

    public RecorderApiImpl(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected RecorderManager getRecorderManager(MicrophoneProvider microphoneProvider, long maximumFileSize) {
        // Builds a fresh manager on every call; the handler set depends only on the provider and
        // the maximum file size.
        return RecorderManagerFactory.getRecorderManager(microphoneProvider, maximumFileSize);
    }

    @Override
    protected Entry getNewRecordingEntry(AudioFormat audioFormat, short channels) {
        // The returned Entry starts with duration 0 and a timestamp-based name.
        return RecordingEntryFactory.newInstance(mContext, audioFormat, channels);
    }
}
