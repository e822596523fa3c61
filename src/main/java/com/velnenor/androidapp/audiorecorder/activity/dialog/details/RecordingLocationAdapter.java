package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

import android.app.LoaderManager;
import android.content.Context;

import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

/**
 * The RecordingLocationAdapter is used to get the updated
 * external location from the Recording settings model.
 */
public class RecordingLocationAdapter extends DataAdapter<RecordingLocation> {

    /**
     * May be null, in which case loaded data is dropped.
     */
    private OnRecordingLocationLoadedListener mListener;

    /**
     * Interface to get the new RecordingLocation data callback.
     */
    public interface OnRecordingLocationLoadedListener {
        /**
         * @param location the external recording location.
         */
        void onRecordingLocationLoaded(String location);
    }

    /**
     * Public constructor.
     *
     * @param context       to get the application context from.
     * @param loadManager   used to init the loader.
     * @param loadedLocationListener listener thats implemented.
     */
    public RecordingLocationAdapter(Context context, LoaderManager loadManager,
                                    OnRecordingLocationLoadedListener loadedLocationListener) {
        super(context, loadManager);
        mListener = loadedLocationListener;
    }

    @Override
    protected void update(Context context, RecordingLocation data) {
        if (mListener != null) {
            // Only the path string is passed on; the details adapter turns a null or empty path
            // into "".
            mListener.onRecordingLocationLoaded(data.recordingLocation);
        }
    }

    @Override
    protected DataLoader<RecordingLocation> onCreateLoader(Context context) {
        // Each loader creation builds a new loader bound to the given context.
        return new RecordingLocationLoader(context);
    }
}
