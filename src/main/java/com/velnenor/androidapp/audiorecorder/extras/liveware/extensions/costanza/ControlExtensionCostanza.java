/*
 * Hosts the current screen object for the control extension and forwards host callbacks to it.
 * onStart queues an EXTENSION_RUNNING operation and starts ControlAdapter's loader; onStop queues
 * its removal and destroys the loader, which stops both updaters. setState, called by
 * ControlAdapter, installs a screen, seeds it with the recorder's elapsed time, draws it and
 * resumes it. Touches go to TouchButton's static dispatcher, a back-key release is offered to the
 * screen first, and showBitmap is ignored after onDestroy.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ControlExtensionCostanza extends DataControlExtension {

    public final DateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private final ControlAdapter mAdapter;

    private CommandQueue mCommandQueue;

    private AudioRecorderState mCurrentState;

    /**
     * Cleared in onDestroy so later bitmaps from the adapter's updaters are not sent.
     */
    private boolean mIsAlive = true;

    public ControlExtensionCostanza(Context context, String hostAppPackageName,
            ControlManagerSmartWatch2 controlManager, Intent intent) {
        super(context, hostAppPackageName, controlManager, intent);
        Log.get().d("AudioRecorderControlExtension constructor");

        // The adapter receives this control so it can read and replace the current screen and send
        // bitmaps.
        mAdapter = new ControlAdapter(context, getLoaderManager(), this);

        mCommandQueue = new CommandQueue(context, false, null);

        // Stays null until the adapter's first update installs a screen.
        mCurrentState = null;
    }

    @Override
    public void handleBroadcast(Intent intent) {
        // Broadcast intents not supported
    }

    @Override
    public void onTouch(ControlTouchEvent event) {
        // Touches go to TouchButton's static handler rather than to the current screen object.
        TouchButton.onTouch(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.get().d("AudioRecorderControlSmartWatch onDestroy");
        mIsAlive = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        createExtensionOperation();
        mAdapter.initLoader();
        Log.get().d("AudioRecorderControlSmartWatch onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        removeExtensionOperation();
        mAdapter.destroyLoader();
        Log.get().d("AudioRecorderControlSmartWatch onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.get().d("AudioRecorderControlSmartWatch onResume");

        if (mCurrentState != null) {
            // Resuming the screen restarts the updater it holds after the control was paused.
            mCurrentState.resume();
        }
    }

    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        // Back key released
        if (keyCode == ControlExtension.KEY_BACK && action == ControlExtension.KEY_ACTION_RELEASE) {
            if (mCurrentState != null) {
                // A screen that does not handle back, or no screen at all, ends the control
                // through stopRequest.
                if (!mCurrentState.onBackPressed()) {
                    stopRequest();
                }
            } else {
                stopRequest();
            }
        }
    }

    public void setState(AudioRecorderState state) {
        mCurrentState = state;

        if (mCurrentState != null) {
            // Seeds every new screen with the recorder's elapsed time, even a playback screen,
            // whose player updater then replaces it; e.g. 3600 seconds shows 01:00:00.
            int newElapsedTime = AuReApp.getAudioRecorderAPI().getElapsedTime();
            Calendar calendar = mDateFormat.getCalendar();
            calendar.clear();
            calendar.set(Calendar.SECOND, newElapsedTime);
            String timeString = mDateFormat.format(calendar.getTime());

            if (mCurrentState != null) {
                mCurrentState.setRecordingTime(timeString);
                mCurrentState.updateLayout();
            }
            state.setRecordingTime(timeString);
            // Pairs with the finish that ControlAdapter calls on the old screen, restarting the
            // shared updater for the new one.
            mCurrentState.resume();
        }
    }

    public AudioRecorderState getState() {
        return mCurrentState;
    }

    @Override
    protected void showBitmap(Bitmap bitmap) {
        if (mIsAlive) {
            super.showBitmap(bitmap);
        }
    }

    /**
     * The operation is queued rather than inserted directly; it has request id 0, RUNNING status,
     * PUBLIC provider and the URI of a freshly built Entry.
     */
    private void createExtensionOperation() {
        mCommandQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                OperationModel operationModel = AuReApp.getModel().getOperationModel();
                Entry entry = new Entry();
                Operation newOperation = new Operation();
                entry.setProviderType(ProviderType.PUBLIC);
                newOperation.setOperationType(OperationType.EXTENSION_RUNNING);
                newOperation.setRequestId(0);
                newOperation.setOperationStatus(OperationStatus.RUNNING);
                newOperation.setProviderType(ProviderType.PUBLIC);
                newOperation.setUri(entry.getUri());
                operationModel.insert(newOperation);
                return true;
            }

            @Override
            public void onFinish(boolean result) {
            }
        });
    }

    private void removeExtensionOperation() {
        mCommandQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
                OperationModel operationModel = AuReApp.getModel().getOperationModel();
                // Removal matches by operation type and provider, not by the URI used on insert.
                operationModel.removeOperation(OperationType.EXTENSION_RUNNING, ProviderType.PUBLIC);
                return true;
            }

            @Override
            public void onFinish(boolean result) {
            }
        });
    }
}
