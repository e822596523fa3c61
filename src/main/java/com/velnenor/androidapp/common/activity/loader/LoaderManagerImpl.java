package com.velnenor.androidapp.common.activity.loader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * A LoaderManager for components that are neither activities nor fragments, such as the watch
 * controls. The owner starts and stops it with itself (doStart/doStop); loaders run only while it
 * is started, and each finished load is reported to the callbacks given for its id.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LoaderManagerImpl extends LoaderManager {

    private final String mWho;
    private final SparseArray<LoaderInfo> mLoaders = new SparseArray<LoaderInfo>();
    private Context mContext;
    private boolean mStarted;

    /**
     * Creates a manager.
     *
     * @param who Name of the manager within its owner.
     * @param context The owner's context.
     * @param started True if the owner is already started.
     */
    public LoaderManagerImpl(String who, Context context, boolean started) {
        mWho = who;
        mContext = context;
        mStarted = started;
    }

    @Override
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        LoaderInfo info = mLoaders.get(id);
        if (info == null) {
            info = createLoader(id, args, callback);
        } else {
            // An existing loader keeps its data and reports it to the new callbacks.
            info.mCallbacks = callback;
            if (info.mHaveData && mStarted) {
                info.report();
            }
        }
        return info.mLoader;
    }

    @Override
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        destroyLoader(id);
        return createLoader(id, args, callback).mLoader;
    }

    @Override
    public void destroyLoader(int id) {
        LoaderInfo info = mLoaders.get(id);
        if (info != null) {
            mLoaders.remove(id);
            info.destroy();
        }
    }

    @Override
    public <D> Loader<D> getLoader(int id) {
        LoaderInfo info = mLoaders.get(id);
        return info != null ? info.mLoader : null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        writer.println("LoaderManager " + mWho + " started=" + mStarted + " context=" + mContext);
        for (int i = 0; i < mLoaders.size(); i++) {
            writer.print(prefix);
            writer.println("  #" + mLoaders.keyAt(i) + ": " + mLoaders.valueAt(i).mLoader);
        }
    }

    /**
     * Starts every loader, called when the owner starts.
     */
    public void doStart() {
        mStarted = true;
        for (int i = 0; i < mLoaders.size(); i++) {
            mLoaders.valueAt(i).start();
        }
    }

    /**
     * Stops every loader, called when the owner stops. The loaders keep their data.
     */
    public void doStop() {
        mStarted = false;
        for (int i = 0; i < mLoaders.size(); i++) {
            mLoaders.valueAt(i).stop();
        }
    }

    /**
     * Reports the data each loader already holds, called after the owner started again.
     */
    public void doReportStart() {
        for (int i = 0; i < mLoaders.size(); i++) {
            LoaderInfo info = mLoaders.valueAt(i);
            if (info.mHaveData && mStarted) {
                info.report();
            }
        }
    }

    /**
     * Ends a retain. This manager never retains loaders beyond its owner, so there is nothing to
     * end.
     */
    public void finishRetain() {
    }

    /**
     * Rebinds the manager to the owner's current context.
     *
     * @param context The context.
     */
    public void updateContextWrapper(Context context) {
        mContext = context;
    }

    private LoaderInfo createLoader(int id, Bundle args, LoaderCallbacks callback) {
        LoaderInfo info = new LoaderInfo(id, callback, callback.onCreateLoader(id, args));
        mLoaders.put(id, info);
        if (mStarted) {
            info.start();
        }
        return info;
    }

    /**
     * A loader with its callbacks and the last data it delivered.
     */
    private class LoaderInfo implements Loader.OnLoadCompleteListener {
        private final int mId;
        private final Loader mLoader;
        private LoaderCallbacks mCallbacks;
        private boolean mListening;
        private boolean mHaveData;
        private Object mData;

        LoaderInfo(int id, LoaderCallbacks callbacks, Loader loader) {
            mId = id;
            mCallbacks = callbacks;
            mLoader = loader;
        }

        void start() {
            if (mLoader != null && !mLoader.isStarted()) {
                if (!mListening) {
                    mLoader.registerListener(mId, this);
                    mListening = true;
                }
                mLoader.startLoading();
            }
        }

        void stop() {
            if (mLoader != null) {
                mLoader.stopLoading();
            }
        }

        void report() {
            mCallbacks.onLoadFinished(mLoader, mData);
        }

        void destroy() {
            if (mLoader == null) {
                return;
            }
            if (mHaveData) {
                mCallbacks.onLoaderReset(mLoader);
            }
            if (mListening) {
                mLoader.unregisterListener(this);
                mListening = false;
            }
            mLoader.reset();
        }

        @Override
        public void onLoadComplete(Loader loader, Object data) {
            // A result from a loader this manager dropped meanwhile is not reported.
            if (mLoaders.get(mId) != this) {
                return;
            }
            mData = data;
            mHaveData = true;
            if (mStarted) {
                report();
            }
        }
    }
}
