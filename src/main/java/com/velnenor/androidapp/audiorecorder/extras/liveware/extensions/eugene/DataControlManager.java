/*
 * Keeps loader managers, each under a name, for a control manager and drives them from its start
 * and stop callbacks. On each start, onStart reports start to every stored manager. On the first
 * start after a stop, it starts the root manager or looks it up without creating it; onStop stops
 * the root manager. getLoaderManager() creates the root manager on demand under the key "(root)",
 * passing the current started flag so that it begins in the same state as the control.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Build;
import android.os.Messenger;
import android.util.ArrayMap;

import com.velnenor.androidapp.common.activity.loader.LoaderManagerImpl;
import com.velnenor.venturus.companion.control.ControlManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class DataControlManager extends ControlManager {

    /**
     * Maps each "who" key to its loader manager; it stays null until the protected
     * getLoaderManager runs for the first time.
     */
    private ArrayMap<String, LoaderManagerImpl> mAllLoaderManagers;
    /**
     * True from onStart until onStop, so doStart and doStop run once per transition rather than on
     * every callback.
     */
    private boolean mLoadersStarted;
    private LoaderManagerImpl mLoaderManager;
    /**
     * Set after the first root lookup, so onStart does not repeat its lookup, which never creates
     * a manager.
     */
    private boolean mCheckedForLoaderManager;

    /**
     * Base constructor must be called from all subclasses.
     *
     * @param context Context given from the host process.
     * @param controlInstanceId Unique string control instance id.
     * @param messenger Messenger used to communicate with the host.
     */
    public DataControlManager(Context context, String controlInstanceId, Messenger messenger) {
        super(context, controlInstanceId, messenger);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Signal any loaders running.
        if (mAllLoaderManagers != null) {
            int N = mAllLoaderManagers.size();
            // The values are copied into an array first, so the loop below walks a snapshot that
            // later changes to the map cannot disturb.
            LoaderManagerImpl loaders[] = new LoaderManagerImpl[N];
            for (int i = N - 1; i >= 0; i--) {
                loaders[i] = mAllLoaderManagers.valueAt(i);
            }
            for (int i = 0; i < N; i++) {
                LoaderManagerImpl lm = loaders[i];
                lm.finishRetain();
                lm.doReportStart();
            }
        }
        if (!mLoadersStarted) {
            mLoadersStarted = true;
            if (mLoaderManager != null) {
                mLoaderManager.doStart();
            } else if (!mCheckedForLoaderManager) {
                // With create false this returns an existing "(root)" manager or null; the root
                // manager only comes into being through getLoaderManager().
                mLoaderManager = getLoaderManager("(root)", mLoadersStarted, false);
            }
            mCheckedForLoaderManager = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLoadersStarted) {
            mLoadersStarted = false;
            if (mLoaderManager != null) {
                mLoaderManager.doStop();
            }
        }
    }

    /**
     * Returns the current {@link LoaderManager}. If no LoaderManager
     * is present, a new instance is created.
     */
    public LoaderManager getLoaderManager() {
        if (mLoaderManager != null) {
            return mLoaderManager;
        }
        mCheckedForLoaderManager = true;
        // mLoadersStarted is passed as the started state, so a call made after onStart yields a
        // manager created as started, and one made after onStop yields one created as stopped.
        mLoaderManager = getLoaderManager("(root)", mLoadersStarted, true);
        return mLoaderManager;
    }

    /**
     * Returns the manager for who; when none exists it creates and stores one only if create is
     * true, otherwise it returns null; an existing manager gets the current context.
     */
    protected LoaderManagerImpl getLoaderManager(String who, boolean started, boolean create) {
        if (mAllLoaderManagers == null) {
            mAllLoaderManagers= new ArrayMap<String, LoaderManagerImpl>();
        }
        LoaderManagerImpl lm = mAllLoaderManagers.get(who);
        if (lm == null) {
            if (create) {
                lm = new LoaderManagerImpl(who, getContext(), started);
                mAllLoaderManagers.put(who, lm);
            }
        } else {
            lm.updateContextWrapper(getContext());
        }
        return lm;
    }

}
