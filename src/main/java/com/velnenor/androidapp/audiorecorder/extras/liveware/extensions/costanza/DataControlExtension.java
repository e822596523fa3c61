/*
 * Ties loader managers to the control's start and stop. Managers are kept in a SparseArray keyed
 * by index, and the control's own manager uses index -1. onStart reports a start to every kept
 * manager and starts the control's own one; onStop stops only the control's own one. The public
 * getLoaderManager() creates the own manager on demand. mLoadersStarted is passed to each new
 * manager, so one created while the control is running begins in the started state.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.velnenor.androidapp.common.activity.loader.LoaderManagerImpl;

/**
 * A ManagedControlExtension that keeps loader managers for its data and
 * starts and stops them together with the control.
 */
public abstract class DataControlExtension extends ManagedControlExtension {
    /**
     * Null until the first getLoaderManager(int, boolean, boolean) call creates it, so onStart
     * skips the report loop before any manager has been requested.
     */
    SparseArray<LoaderManagerImpl> mAllLoaderManagers;
    private LoaderManagerImpl mLoaderManager;
    private boolean mLoadersStarted;
    /**
     * Set once a lookup for the index -1 manager has happened, so onStart does not repeat a lookup
     * that is not allowed to create one.
     */
    private boolean mCheckedForLoaderManager;


    /**
     * Creates a DataControlExtension
     *
     *
     * @param context The current Context
     * @param hostAppPackageName The package of the host
     * @param controlManager Manager of all controls.
     * @param intent The intent for the control.
     */

    public DataControlExtension(final Context context, final String hostAppPackageName,
            final ControlManagerSmartWatch2 controlManager,
            final Intent intent) {
        super(context, hostAppPackageName, controlManager, intent);
    }


    @Override
    public void onStart() {
        super.onStart();

        if (mAllLoaderManagers != null) {
            int N = mAllLoaderManagers.size();
            // The managers are copied into a plain array first, so the second loop works through a
            // fixed snapshot even if the calls inside it change the SparseArray.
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

        // Runs once per start; onStop clears the flag, so the next onStart starts the own manager
        // again.
        if (!mLoadersStarted) {
            mLoadersStarted = true;
            if (mLoaderManager != null) {
                mLoaderManager.doStart();
            } else if (!mCheckedForLoaderManager) {
                // With create false this only fetches an existing index -1 manager. If none
                // exists, mLoaderManager stays null and the flag set below stops later starts from
                // looking again.
                mLoaderManager = getLoaderManager(-1, mLoadersStarted, false);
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
     * Creates the index -1 manager if needed, passing the current started state. A manager created
     * between onStart and onStop therefore begins started.
     */
    public LoaderManager getLoaderManager() {
        if (mLoaderManager != null) {
            return mLoaderManager;
        }
        mCheckedForLoaderManager = true;
        mLoaderManager = getLoaderManager(-1, mLoadersStarted, true);
        return mLoaderManager;
    }

    /**
     * Returns null when no manager exists for the index and create is false. The index also
     * becomes the manager's name, so -1 gives "-1". An existing manager has its context refreshed
     * to mContext before it is returned.
     */
    protected LoaderManagerImpl getLoaderManager(
            int index, boolean started, boolean create) {
        if (mAllLoaderManagers == null) {
            mAllLoaderManagers = new SparseArray<LoaderManagerImpl>();
        }
        LoaderManagerImpl lm = mAllLoaderManagers.get(index);
        if (lm == null) {
            if (create) {
                lm = new LoaderManagerImpl(String.valueOf(index), mContext, started);
                mAllLoaderManagers.put(index, lm);
            }
        } else {
            lm.updateContextWrapper(mContext);
        }
        return lm;
    }
}
