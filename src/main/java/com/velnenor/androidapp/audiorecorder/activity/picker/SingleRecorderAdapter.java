/*
 * Drives the picker's recorder screen from RecorderData delivered by RecorderLoader. On each
 * update it refreshes the volume meter mode and the picker state, and works out which recorded
 * entry belongs to this screen. It then fills in the entry details and picks a RecorderState
 * through StateFactory, which renders the UI and receives button clicks. The last recorded entry
 * and the screen creation time are saved and restored through the host activity. A 10-second
 * CountDown shared with SnackbarController dismisses the snackbar when it finishes; a dismissed
 * dialog either restarts it or dismisses the snackbar at once.
 */
package com.velnenor.androidapp.audiorecorder.activity.picker;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.picker.recorder.state.StateFactory;
import com.velnenor.androidapp.audiorecorder.activity.picker.state.PickerState;
import com.velnenor.androidapp.audiorecorder.activity.picker.state.PickerStateFactory;
import com.velnenor.androidapp.audiorecorder.activity.picker.view.PickerUpdater;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderData;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderLoader;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderViewHolder;
import com.velnenor.androidapp.audiorecorder.activity.recorder.SnackbarController;
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnDialogDismissedListener;
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnTouchOutsideListener;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecorderState;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioModeResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Represents a Single recorder view controller for Picker mode.
 */
public class SingleRecorderAdapter extends SupportDataAdapter<RecorderData> implements View.OnClickListener,
        OnDialogDismissedListener, OnTouchOutsideListener{

    private static final String KEY_SCREEN_CREATION_TIME = "SCREEN_CREATION_TIME";
    private static final String KEY_LAST_RECORDED_ENTRY = "LAST_RECORDED_ENTRY";
    /**
     * The same 10000 ms is used as both duration and interval, so the timer mainly serves to fire
     * onFinish 10 seconds after each start.
     */
    private static final long SNACKBAR_AUTO_DISMISS_TIME = 10000l;

    private final RecorderViewHolder mHolder;
    private final PickerUpdater mPickerUpdater;
    private final AudioFormat mAudioQuality;
    private final long mMaxFileSize;
    private final CountDown mCountDownTimer;
    /**
     * Stays null until the first update, so button clicks before then are ignored.
     */
    private RecorderState mRecordingState;
    private SnackbarController mSnackbarController;

    private Entry mLastRecordedEntry;
    /**
     * Creation time in milliseconds; entries with an earlier timestamp belong to a previous screen
     * and are ignored.
     */
    private long mScreenCreation;

    /**
     * Builds a Picker Recorder Adapter instance.
     *
     * @param context the activity that hosts the recorder view.
     * @param loaderManager loader manager associated to the context
     * @param container the view that contains the Recorder View
     * @param audioQuality the audio format used for recording
     * @param maxFileSize the maxFileSize allowed to be recorded
     */
    public SingleRecorderAdapter(FragmentActivity context,
                                 LoaderManager loaderManager,
                                 View container,
                                 AudioFormat audioQuality,
                                 long maxFileSize) {
        super(context, loaderManager);
        mAudioQuality = audioQuality;
        mMaxFileSize = maxFileSize;
        mHolder = new RecorderViewHolder(container, context);
        mPickerUpdater = new PickerUpdater(mHolder);
        mCountDownTimer = new CountDown(SNACKBAR_AUTO_DISMISS_TIME, SNACKBAR_AUTO_DISMISS_TIME);
        mSnackbarController = new SnackbarController(context, mHolder, mCountDownTimer);
        mHolder.stopButton.setOnClickListener(this);
        mHolder.pauseButton.setOnClickListener(this);
        mHolder.resumeButton.setOnClickListener(this);
        mHolder.recordButton.setOnClickListener(this);

        // The countdown and time labels are made visible only with a positive size limit; with 0
        // they keep the layout's default visibility.
        if (maxFileSize > 0) {
            mHolder.finalCountdown.setVisibility(View.VISIBLE);
            mHolder.startTime.setVisibility(View.VISIBLE);
            mHolder.endTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void update(Context context, RecorderData data) {
        mPickerUpdater.updateVolumeMeterMode((short) 1);

        // The picker state depends only on the size limit, yet it is rebuilt and reapplied on
        // every update.
        PickerState pickerState = PickerStateFactory.create(mMaxFileSize);
        pickerState.updateUI(mHolder, mAudioQuality, mMaxFileSize);
        mPickerUpdater.updatePickerState(pickerState);

        // This mutates the loaded data. Example: with the screen created at 1000, an entry stamped
        // 900 is replaced by the remembered entry (possibly null), while one stamped 1200 is kept
        // and remembered.
        if (data.lastRecordedEntry == null || data.lastRecordedEntry.getTimestamp() < mScreenCreation) {
            // we have no recorded entry or its not related to the current screen
            data.lastRecordedEntry = mLastRecordedEntry;
        } else {
            mLastRecordedEntry = data.lastRecordedEntry;
        }

        prepareEntryDetails(data.entry);

        // The state is created after the substitution above, so it sees this screen's entry rather
        // than a stale one.
        mRecordingState = StateFactory.create(data);
        // When nothing is currently recording, the UI shows the last entry recorded on this
        // screen.
        Entry entry = data.entry == null ? mLastRecordedEntry : data.entry;
        mRecordingState.updateUI(context, mHolder, entry, mPickerUpdater, mSnackbarController);

    }

    /**
     * Writes the keys that onRecoverInstanceState reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_LAST_RECORDED_ENTRY, mLastRecordedEntry);
        outState.putLong(KEY_SCREEN_CREATION_TIME, mScreenCreation);
    }

    /**
     * This must be called before the first update; otherwise mScreenCreation stays 0 and every
     * earlier entry is accepted as this screen's.
     */
    public void onRecoverInstanceState(Bundle bundle) {
        if (bundle != null) {
            mLastRecordedEntry = bundle.getParcelable(KEY_LAST_RECORDED_ENTRY);
            mScreenCreation = bundle.getLong(KEY_SCREEN_CREATION_TIME);
        } else {
            mScreenCreation = System.currentTimeMillis();
        }
    }

    @Override
    protected SupportDataLoader<RecorderData> onCreateLoader(Context context) {
        return new RecorderLoader(context);
    }

    private void prepareEntryDetails(final Entry entry) {
        // A null entry leaves the previously shown details in place.
        if (entry != null) {
            ProviderTypeResource providerTypeResource = ProviderTypeResource.fromProviderType(entry.getProviderType());
            AudioModeResource formatModeResource = AudioModeResource.fromChannels(entry.getChannels());
            AudioFormatResource formatResource = AudioFormatResource.fromAudioFormat(entry.getFormat());

            mHolder.recordingTitle.setText(entry.getSimpleName());
            mHolder.recordingMode.setText(formatModeResource.getTextDetailsResourceId());
            mHolder.recordingQuality.setText(formatResource.getTextDetailsResourceId());
            mHolder.iconLocation.setImageResource(providerTypeResource.getLocationDrawable());
            mHolder.iconMode.setImageResource(formatModeResource.getIconResourceId());
            mHolder.iconQuality.setImageResource(formatResource.getListIconResourceId());
        }
    }

    @Override
    public void onClick(View v) {
        if (mRecordingState != null) {
            mRecordingState.onClick(v);
        }
    }

    /**
     * Cancel then start resets the full 10-second period instead of letting the old countdown
     * continue.
     */
    private void restartCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDialogDismissed(boolean forceFinish) {
        // A forced finish dismisses the snackbar now; otherwise it gets a fresh 10 seconds.
        if (forceFinish) {
            mSnackbarController.dismissSnackbar();
        } else {
            restartCountDownTimer();
        }
    }

    @Override
    public void onTouchOutside() {
        mSnackbarController.dismissSnackbar();
    }

    /**
     * An inner class, so onFinish can reach the enclosing adapter's snackbar controller.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // nothing to do
        }

        @Override
        public void onFinish() {
            mSnackbarController.dismissSnackbar();
        }
    }
}
