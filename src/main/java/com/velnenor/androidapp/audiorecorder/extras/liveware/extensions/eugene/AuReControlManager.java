/*
 * Drives the watch screens from the recorder's state. onStart starts a loader on a background
 * HandlerThread. The loader reads recorder, player and last-operation data and watches their
 * content URIs. Each result is queued on a CommandQueue and handed to ControlAdapter, which picks
 * the control to show. onStart and onStop also queue the insertion and removal of an
 * EXTENSION_RUNNING operation record. onStop additionally stops a recording made with the EUGENE
 * microphone, unregisters the observers and shuts the queue down, while onRemoved destroys the
 * loader.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.common.command.CommandQueue;
import com.velnenor.venturus.companion.control.ControlManager;

public class AuReControlManager extends ControlManager {
    /**
     * This key must match ControlAdapter.CURRENT_AUDIO_EXTRA, which is used in
     * startControlWithEntryAsExtra.
     */
    public static final String CURRENT_AUDIO_EXTRA = "CurrentEntry";
    /**
     * The adapter lives as long as this manager, so its screen state and last entry carry over
     * from one update to the next.
     */
    private final ControlAdapter mAdapter;
    /**
     * Orders operation-model writes and adapter updates: it is set up in onStart and shut down in
     * onStop.
     */
    private final CommandQueue mQueue;
    private MyLoader mLoader;
    /**
     * True before the first onStart and again after onRemoved. A plain stop and start in between
     * reuses the existing loader and thread instead of creating another HandlerThread.
     */
    private boolean mIsLoaderStopped;

    public AuReControlManager(Context context, String extensionUid, Messenger callback) {
        super(context, extensionUid, callback);
        mAdapter = new ControlAdapter(this);
        mQueue = new CommandQueue(context, false, null);
        mIsLoaderStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mIsLoaderStopped) {
            HandlerThread handlerThread = new HandlerThread("EugeneLoader");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            mLoader = new MyLoader(looper);
            mLoader.initLoader();
            mIsLoaderStopped = false;
        }
        // The queue is initialized before createExtensionOperation adds its command.
        mQueue.init();
        mLoader.initLoader();
        createExtensionOperation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a recording from the EUGENE microphone is stopped here. Recordings from other
        // microphone providers keep running when the control stops.
        if(AuReApp.getModel().getRecorderModel().getRecorderInfo().getMicrophoneProvider() == MicrophoneProvider.EUGENE) {
            AuReApp.getAudioRecorderAPI().stop();
        }
        // This removal is queued before the queue is shut down below.
        removeExtensionOperation();
        if (mLoader != null) {
            mLoader.unregisterContentObserver();
        }
        if (mQueue != null) {
            mQueue.shutdown();
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        if (mLoader != null) {
            mLoader.destroyLoader();
        }
        // Forces the next onStart to create a new HandlerThread and loader.
        mIsLoaderStopped = true;
    }

    @Override
    public Intent getIntialControl() {
        // MainControl is the same screen that ControlAdapter shows for the IDLE state.
        return new Intent(getContext(), MainControl.class);
    }

    @Override
    public int getDisplayLongest() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.swr30_display_size_longest);
    }

    @Override
    public int getDisplayShortest() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.swr30_display_size_shortest);
    }

    /**
     * Records in the operation model that the extension is running. The record uses request id 0,
     * status RUNNING and the PUBLIC provider type. Its URI comes from a freshly constructed Entry,
     * so it carries whatever URI that constructor leaves.
     */
    private void createExtensionOperation() {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                OperationModel opModel = AuReApp.getModel().getOperationModel();
                Entry entry = new Entry();
                Operation op = new Operation();
                entry.setProviderType(ProviderType.PUBLIC);
                op.setOperationType(OperationType.EXTENSION_RUNNING);
                op.setRequestId(0);
                op.setOperationStatus(OperationStatus.RUNNING);
                op.setProviderType(ProviderType.PUBLIC);
                op.setUri(entry.getUri());
                opModel.insert(op);
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    private void removeExtensionOperation() {
        mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                OperationModel opModel = AuReApp.getModel().getOperationModel();
                // Removes by operation type and provider type, the same two values that
                // createExtensionOperation inserts.
                opModel.removeOperation(OperationType.EXTENSION_RUNNING, ProviderType.PUBLIC);
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    /**
     * The loader works on the looper of the HandlerThread passed in from onStart.
     */
    private class MyLoader extends Loader<RecorderDetails> {

        public MyLoader(Looper loop) {
            super(loop, AuReControlManager.this.getContext());
        }

        @Override
        public RecorderDetails loadInBackground() {
            RecorderDetails recorderDetails = new RecorderDetails();
            recorderDetails.recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();
            recorderDetails.playerInfo = AuReApp.getModel().getPlayerModel().getPlayerInfo();
            recorderDetails.entry = recorderDetails.recorderInfo.getEntry();
            recorderDetails.operation = AuReApp.getModel().getOperationModel().getLast();

            return recorderDetails;
        }

        @Override
        public void registerContentObserver(ContentObserver contentObserver) {
            AuReControlManager.this.getContext().getContentResolver().registerContentObserver(
                    AuReApp.getModel().getRecorderModel().getUri(),
                    false, contentObserver);
            AuReControlManager.this.getContext().getContentResolver().registerContentObserver(
                    AuReApp.getModel().getOperationModel().getUri(),
                    false, contentObserver);
            AuReControlManager.this.getContext().getContentResolver().registerContentObserver(
                    AuReApp.getModel().getPlayerModel().getUri(),
                    false, contentObserver);
        }

        @Override
        public void onLoadFinish(final RecorderDetails newData) {
            // The update is queued rather than applied directly, so it runs in order with the
            // operation inserts and removals on the same queue.
            mQueue.add(new CommandQueue.Command() {
                @Override
                public boolean run() {
                    mAdapter.update(AuReControlManager.this.getContext(), newData);
                    // True keeps the queue going: false would stop it, and the next screens wait.
                    return true;
                }
                @Override
                public void onFinish(boolean success) {
                }
            });
        }
    }
}
