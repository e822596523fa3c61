/*
 * Turns recorder, player, entry and operation data into one ControlState and swaps the control's
 * screen object to match. MyLoader builds a RecorderDetails snapshot and registers one observer on
 * four model URIs; update maps each snapshot to a state, and onStateChange finishes the old screen
 * and installs a new one only when the state differs. Two Updater subclasses tick with a delay of
 * 500: one formats the recorder's elapsed time for non-playback screens, the other the player
 * position. Both updaters are handed to the screen objects, which start and stop them, and
 * destroyLoader stops both; screens can also request a state through onNextState.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene.RecorderDetails;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The ControlAdapter extends a DataAdapter and is responsible for loading data for the Control and parse
 * information about the current state depending on {@link RecorderDetails}
 */
public class ControlAdapter extends DataAdapter<RecorderDetails> implements IStateListener {

    public enum ControlState {
        IDLE,
        PAUSED,
        RECORDING,
        STOPPING,
        BLOCKED,
        INSUFFICIENT_SPACE,
        PLAYING,
        STOPPED
    }

    /**
     * Both tick listeners reuse this formatter's calendar to build their time strings.
     */
    public final DateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private final ControlExtensionCostanza mControl;

    /**
     * The recorder's entry as last seen; cleared on entering STOPPED, so the next non-null entry
     * counts as new again.
     */
    private Entry mEntry;

    /**
     * The most recent entry from the loader, compared with mEntry to decide whether playback
     * follows a recording.
     */
    private Entry mSelectedEntry;

    private final Context mContext;

    private TimeUpdater mTimeUpdater = null;

    private PlayerUpdater mPlayerUpdater = null;

    /**
     * update never picks IDLE itself, so starting here makes the first update always install a
     * screen.
     */
    private ControlState mState = ControlState.IDLE;

    public ControlAdapter(Context context, LoaderManager manager, ControlExtensionCostanza control) {
        super(context, manager);
        mTimeUpdater = new TimeUpdater();
        mPlayerUpdater = new PlayerUpdater();

        mControl = control;
        mContext = context;
    }

    private class TimeUpdaterListener implements Updater.OnTickListener {

        @Override
        public void onTick() {
            Thread.currentThread().setName(getClass().getName());
            int elapsedSeconds = AuReApp.getAudioRecorderAPI().getElapsedTime();
            String timeString;

            // Clearing then setting seconds builds the time from the count alone, e.g. 75 seconds
            // gives 00:01:15.
            Calendar calendar = mDateFormat.getCalendar();
            calendar.clear();
            calendar.set(Calendar.SECOND, elapsedSeconds);
            timeString = mDateFormat.format(calendar.getTime());

            AudioRecorderState state = mControl.getState();

            // Playback screens are skipped so the recorder time does not overwrite the player
            // position they show.
            if (state != null && !(state instanceof AudioRecorderPlaybackState)) {
                state.setRecordingTime(timeString);
                state.updateLayout();
            }
        }

        @Override
        public void onUiTick() {
            // No need to update any UI components
        }
    }

    private class TimeUpdater extends Updater {

        private static final long DELAY = 500;

        public TimeUpdater() {
            super(new TimeUpdaterListener(), DELAY);
        }
    }

    private class PlayerUpdaterListener implements Updater.OnTickListener {

        @Override
        public void onTick() {
            Thread.currentThread().setName(getClass().getName());

            // Integer division drops the remainder, e.g. a position of 61999 becomes 61 and shows
            // as 00:01:01.
            int elapsedSeconds = AuReApp.getMediaPlayerAPI().getCurrentPosition() / 1000;
            String timeString;

            Calendar calendar = mDateFormat.getCalendar();
            calendar.clear();
            calendar.set(Calendar.SECOND, elapsedSeconds);
            timeString = mDateFormat.format(calendar.getTime());

            AudioRecorderState state = mControl.getState();

            // Unlike the recorder listener, this one writes to whatever screen is current,
            // playback or not.
            if (state != null) {
                state.setRecordingTime(timeString);
                state.updateLayout();
            }
        }

        @Override
        public void onUiTick() {
            // No need to update any UI components
        }
    }

    private class PlayerUpdater extends Updater {

        private static final long DELAY = 500;

        public PlayerUpdater() {
            super(new PlayerUpdaterListener(), DELAY);
        }
    }

    @Override
    protected void update(Context context, RecorderDetails data) {

        // Set only when the loader reports a different non-null entry; it stops setEntry from
        // being pushed to the playback screen on that pass.
        boolean isNewEntry = false;

        // A null entry in the snapshot keeps the previous one rather than clearing it.
        if (data.entry != null && !data.entry.equals(mEntry)) {
            mEntry = data.entry;
            isNewEntry = true;
        }
        if (data.selectedEntry != null && !data.selectedEntry.equals(mSelectedEntry)) {
            mSelectedEntry = data.selectedEntry;
        }
        // Cases are checked in priority order: a low-space refusal first, then any operation other
        // than SAVE_FILE (such as a pending delete) forces STOPPED, and only then does the
        // recorder status decide.
        if (isCurrentOperationLowSpace(data)
                && data.operation.getMessage() == OperationMessage.NO_LEFT_SPACE) {
            onStateChange(context, ControlState.INSUFFICIENT_SPACE);
        } else if (data.operation != null && data.operation.getOperationType() != OperationType.SAVE_FILE) {
            onStateChange(context, ControlState.STOPPED);
        } else if (data.recorderInfo.getStatus() == RecorderStatus.STOPPED) {
            // Playback follows only when the recorder's entry is also the latest entry and the
            // previous state came from activity, e.g. RECORDING then a stop with entry E as the
            // last entry gives PLAYING, while STOPPED or IDLE stays put.
            if (mEntry != null && mEntry.equals(mSelectedEntry) && mState != ControlState.STOPPED
                    && mState != ControlState.IDLE) {
                onStateChange(context, ControlState.PLAYING);
            } else if (mState != ControlState.BLOCKED) {
                onStateChange(context, ControlState.STOPPED);
            }
        } else {
            if (data.recorderInfo.getStatus() == RecorderStatus.FINALIZING) {
                // Waits for the saved recording, which the playback screen then plays.
                onStateChange(context, ControlState.BLOCKED);
            } else if (data.recorderInfo.getStatus() == RecorderStatus.RECORDING) {
                onStateChange(context, ControlState.RECORDING);
            } else if (data.recorderInfo.getStatus() == RecorderStatus.PAUSED) {
                onStateChange(context, ControlState.PAUSED);
            } else if (data.recorderInfo.getStatus() == RecorderStatus.INITIALIZING) {
                onStateChange(context, ControlState.BLOCKED);
            } else {
                onStateChange(context, ControlState.STOPPED);
            }
        }
        // Runs after the state change so a playback screen installed on this pass already gets the
        // player status.
        AudioRecorderState controlState = mControl.getState();
        if (controlState instanceof AudioRecorderPlaybackState) {
            AudioRecorderPlaybackState controlPlaybackState = (AudioRecorderPlaybackState) controlState;
            controlPlaybackState.setAudioPlayerStatus(data.playerInfo.getStatus());
            if (!isNewEntry && data.selectedEntry != null && data.selectedEntry.equals(mEntry)) {
                controlPlaybackState.setEntry(data.selectedEntry);
            }
        }
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        if (mPlayerUpdater != null) {
            mPlayerUpdater.stop();
        }
        if (mTimeUpdater != null) {
            mTimeUpdater.stop();
        }
    }

    private void onStateChange(Context context, ControlState state) {
        // Repeating the current state does nothing, so the existing screen object and its updater
        // stay as they are.
        if (mState != state) {
            mState = state;
            AudioRecorderState currentState = mControl.getState();
            if (currentState != null) {
                // The old screen is finished before the new one is installed because screens share
                // the same updater; the new screen's resume, called by setState, starts it again.
                currentState.finish();
            }
            switch (mState) {
                case STOPPED:
                    // With mEntry cleared, PLAYING cannot be chosen until the loader reports an
                    // entry again.
                    mEntry = null;
                    mControl.setState(new AudioRecorderStopState(context, this, mTimeUpdater));
                    break;
                case PAUSED:
                    mControl.setState(new AudioRecorderPauseState(context, this, mTimeUpdater));
                    break;
                case BLOCKED:
                    mControl.setState(new AudioRecorderBlockedState(context, this, mTimeUpdater));
                    break;
                case INSUFFICIENT_SPACE:
                    // The error screen is the only one built without an updater.
                    mControl.setState(new AudioRecorderErrorState(context, this));
                    break;
                case RECORDING:
                    mControl.setState(new AudioRecorderRecState(context, this, mTimeUpdater));
                    break;
                case PLAYING:
                    // The playback screen gets mEntry and the player updater instead of the
                    // recorder's time updater.
                    mControl.setState(new AudioRecorderPlaybackState(context, this, mEntry, mPlayerUpdater));
                    break;
            }
        }
    }

    @Override
    public void onUpdateLayoutRequest(Bitmap bitmap) {
        // The control drops the bitmap once it has been destroyed.
        mControl.showBitmap(bitmap);
    }

    @Override
    public void onNextState(ControlState nextState) {
        onStateChange(mContext, nextState);
    }

    private boolean isCurrentOperationLowSpace(RecorderDetails data) {
        return data.operation != null && data.operation.getOperationType() == OperationType.LOW_SPACE;
    }

    @Override
    protected DataLoader<RecorderDetails> onCreateLoader(Context context) {
        return new MyLoader(context);
    }

    public static class MyLoader extends DataLoader<RecorderDetails> {

        public MyLoader(Context context) {
            super(context);
        }

        @Override
        protected RecorderDetails loadData() {
            RecorderDetails data = new RecorderDetails();
            data.recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();
            data.playerInfo = AuReApp.getModel().getPlayerModel().getPlayerInfo();
            data.entry = data.recorderInfo.getEntry();

            Cursor operationCursor;

            operationCursor = AuReApp.getModel().getOperationModel()
                    .getOperations(OperationType.DELETE_FILE, OperationStatus.IDLE);
            try {
                if (operationCursor != null && operationCursor.moveToFirst()) {
                    data.operation = AuReApp.getModel().getOperationModel().fromCursor(operationCursor);
                }
            } finally {
                if (operationCursor != null) {
                    operationCursor.close();
                }
            }

            Entry recentEntry = AuReApp.getModel().getEntryModel().getLastEntry();

            // Operations on the latest entry are read only when no idle delete was found.
            if (data.operation == null && recentEntry != null && recentEntry.getUri() != null) {

                operationCursor = AuReApp.getModel().getOperationModel().getOperations(recentEntry.getUri());

                try {
                    while (operationCursor != null && operationCursor.moveToNext()) {
                        // A pending delete operation takes precedence over later ones
                        if (data.operation != null && data.operation.getOperationType() == OperationType.DELETE_FILE) {
                            continue;
                        }

                        // Without a delete, each row overwrites the previous one, so the last row
                        // the cursor returns is kept.
                        data.operation = AuReApp.getModel().getOperationModel().fromCursor(operationCursor);
                    }
                } finally {
                    if (operationCursor != null) {
                        operationCursor.close();
                    }
                }
            }
            // A recording refused for want of space is never saved, so its refusal is read as the
            // band reads it: the latest operation, once the recorder has stopped.
            if (data.recorderInfo.getStatus() == RecorderStatus.STOPPED) {
                // This can replace an operation found above, which makes a space refusal win once
                // the recorder is stopped.
                Operation last = AuReApp.getModel().getOperationModel().getLast();
                if (last != null && last.getOperationType() == OperationType.LOW_SPACE
                        && last.getMessage() == OperationMessage.NO_LEFT_SPACE) {
                    data.operation = last;
                }
            }
            // Null when there are no entries, which update treats as no change.
            data.selectedEntry = recentEntry;

            return data;
        }

        @Override
        public void release(RecorderDetails data) {
            // No resources needs to be closed
        }

        @Override
        protected void registerContentObserver(RecorderDetails data, ContentObserver observer) {
            ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
            // Passing false watches only these exact URIs, not their descendants.
            contentResolver.registerContentObserver(AuReApp.getModel().getRecorderModel().getUri(), false, observer);
            contentResolver.registerContentObserver(AuReApp.getModel().getEntryModel().getUri(), false, observer);
            contentResolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(), false, observer);
            contentResolver.registerContentObserver(AuReApp.getModel().getOperationModel().getUri(), false, observer);
        }
    }
}
