/*
 * Binds RecorderData produced by RecorderLoader to the recorder screen and routes its clicks. Each
 * load calls update, which fills the entry details and the mode and quality cards, then asks
 * StateFactory for a RecorderState that draws the rest and handles record, stop, pause and resume
 * clicks. After a save, a snackbar offers rename, delete and play for the last recorded entry. A
 * ten-second CountDown dismisses it unless a rename or delete dialog is open, and the dialog's
 * dismissal either closes it or restarts the countdown. onDestroy tears down the updater and the
 * snackbar controller and drops the view and context references.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteSingleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.mode.ModeDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.quality.QualityDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.rename.RenameFileDialog;
import com.velnenor.androidapp.audiorecorder.activity.main.MainFragment;
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnDialogDismissedListener;
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnTouchOutsideListener;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.RecorderState;
import com.velnenor.androidapp.audiorecorder.activity.recorder.state.StateFactory;
import com.velnenor.androidapp.audiorecorder.activity.recorder.view.RecorderUpdater;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioModeResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.FileOption;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.OptionScreen;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Adapter for the RecorderFragment.
 */
public class RecorderAdapter extends SupportDataAdapter<RecorderData> implements View.OnClickListener, OnDialogDismissedListener, OnTouchOutsideListener {

    /**
     * Used as both the duration and the tick interval of CountDown, so only its finish matters.
     */
    private static final long SNACKBAR_AUTO_DISMISS_TIME = 10000; // in milliseconds

    private RecorderViewHolder mHolder;

    private RecorderUpdater mRecorderUpdater;

    /**
     * Null until the first update; onClick checks it before delegating.
     */
    private RecorderState mState;

    private FragmentActivity mContext;

    private SnackbarController mSnackbarController;

    private final CountDown mCountDownTimer;

    /**
     * Kept across loads and only replaced when a load finds a saved file, so the shortcut buttons
     * keep targeting it while later loads report none.
     */
    private Entry mLastRecordedEntry;


    /**
     * Constructor for the adapter. Sets the parent view and initializes necessary internal parts
     * and members.
     *
     * @param context
     *         The parent activity.
     * @param loaderManager
     *         The parent activity's loaderManger.
     * @param parent
     *         The parent view.
     */
    public RecorderAdapter(final FragmentActivity context, final LoaderManager loaderManager,
                           final View parent) {
        super(context, loaderManager);
        mContext = context;
        mHolder = new RecorderViewHolder(parent, context);
        mRecorderUpdater = new RecorderUpdater(mHolder);
        // Created before the SnackbarController, which receives it.
        mCountDownTimer = new CountDown(SNACKBAR_AUTO_DISMISS_TIME, SNACKBAR_AUTO_DISMISS_TIME);
        mSnackbarController = new SnackbarController(mContext, mHolder, mCountDownTimer);

        mHolder.stopButton.setOnClickListener(this);
        mHolder.pauseButton.setOnClickListener(this);
        mHolder.resumeButton.setOnClickListener(this);
        mHolder.qualityLayout.setOnClickListener(this);
        mHolder.modeLayout.setOnClickListener(this);
        mHolder.shortcutRenameButton.setOnClickListener(this);
        mHolder.shortcutDeleteButton.setOnClickListener(this);
        mHolder.shortcutPlayButton.setOnClickListener(this);
        // The overlay is optional in the layout; onTouchOutside can only be called when it exists,
        // because the listener is set only here.
        if (mHolder.touchOverlay != null) {
            mHolder.touchOverlay.setListener(this);
        }
        mHolder.recordButton.setOnClickListener(this);
    }

    @Override
    protected void update(final Context context, final RecorderData data) {
        // The volume meter follows the channel count of the current mode.
        mRecorderUpdater.updateVolumeMeterMode(data.mode.getChannelCount());
        if (data.lastRecordedEntry != null) {
            mLastRecordedEntry = data.lastRecordedEntry;
        }
        // The detail views are only filled when an entry is being recorded; otherwise they keep
        // their previous text.
        prepareEntryDetails(data.entry);
        mState = StateFactory.create(data);
        // Falls back to the last recorded entry when nothing is recording, so the state receives
        // the finished file instead of null.
        Entry curEntry = data.entry == null ? mLastRecordedEntry : data.entry;
        mState.updateUI(context, mHolder, curEntry, mRecorderUpdater, mSnackbarController);
        // These card views may be absent from a layout, so each is checked before use.
        if (mHolder.qualityCardIcon != null) {
            mHolder.qualityCardIcon
                    .setImageResource(data.audioFormat.getListIconResourceId());
        }
        if (mHolder.qualityCardDescription != null) {
            mHolder.qualityCardDescription
                    .setText(data.audioFormat.getTitleResourceId());
        }
        if (mHolder.modeCardIcon != null) {
            mHolder.modeCardIcon
                    .setImageResource(data.mode.getIconResourceId());
        }
        if (mHolder.modeCardDescription != null) {
            mHolder.modeCardDescription
                    .setText(data.mode.getTitleResourceId());
        }
    }

    @Override
    protected SupportDataLoader<RecorderData> onCreateLoader(final Context context) {
        RecorderLoader loader = new RecorderLoader(context);
        // The throttle limits how often bursts of change notifications from the loader's four
        // observed URIs trigger reloads.
        loader.setUpdateThrottle(50L);
        return loader;
    }

    /**
     * Maps the entry's provider type, channel count and format to resource holders, then shows
     * their text and icons in whichever detail views the layout has.
     */
    private void prepareEntryDetails(Entry entry) {
        if (entry != null) {
            ProviderTypeResource providerType = ProviderTypeResource.fromProviderType(entry.getProviderType());
            AudioModeResource mode = AudioModeResource.fromChannels(entry.getChannels());
            AudioFormatResource audioFormat = AudioFormatResource.fromAudioFormat(entry.getFormat());
            if (mHolder.recordingTitle != null) {
                mHolder.recordingTitle.setText(entry.getSimpleName());
            }
            if (mHolder.recordingMode != null) {
                mHolder.recordingMode.setText(mode.getTextDetailsResourceId());
            }
            if (mHolder.recordingQuality != null) {
                mHolder.recordingQuality.setText(audioFormat.getTextDetailsResourceId());
            }
            if (mHolder.iconLocation != null) {
                mHolder.iconLocation.setImageResource(providerType.getLocationDrawable());
            }
            if (mHolder.iconMode != null) {
                mHolder.iconMode.setImageResource(mode.getIconResourceId());
            }
            if (mHolder.iconQuality != null) {
                mHolder.iconQuality.setImageResource(audioFormat.getListIconResourceId());
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.shortcut_rename_button:
                // Cancelling keeps the snackbar up while the dialog is open; onDialogDismissed
                // later either ends it or restarts the countdown.
                mCountDownTimer.cancel();
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.RENAME, OptionScreen.SNACKBAR);
                RenameFileDialog renameFileDialog = RenameFileDialog.newInstance(mLastRecordedEntry);
                renameFileDialog.setListener(this);
                renameFileDialog.show(mContext.getSupportFragmentManager(), RenameFileDialog.TAG);
                break;
            case R.id.shortcut_delete_button:
                mCountDownTimer.cancel();
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.DELETE, OptionScreen.SNACKBAR);
                DeleteSingleDialog deleteSingleDialog = DeleteSingleDialog
                        .newInstance(mLastRecordedEntry);
                deleteSingleDialog.setListener(this);
                deleteSingleDialog.show(mContext.getSupportFragmentManager(),
                        DeleteSingleDialog.TAG);
                break;
            case R.id.shortcut_play_button:
                // Dismisses the snackbar, opens the main activity on its recordings tab, then logs
                // the start and plays the last recorded entry.
                mSnackbarController.dismissSnackbar();
                Intent intent = MainActivity.getIntent(mContext, MainFragment.RECORDINGS_TAB);
                mContext.startActivity(intent);
                AuReApp.getAnalyticsManager().sendPlayerStart(ApplicationScreen.RECORDER);
                AuReApp.getMediaPlayerAPI().play(mLastRecordedEntry);
                break;
            case R.id.mode_layout:
                ModeDialog.show(mContext.getSupportFragmentManager());
                break;
            case R.id.quality_layout:
                QualityDialog.show(mContext.getSupportFragmentManager());
                break;
            // Record, stop, pause and resume have no case here and go to the current state, whose
            // behaviour depends on the last load.
            default:
                if (mState != null) {
                    mState.onClick(view);
                }
        }
    }

    /**
     * Cancels before starting so that the full ten seconds run again from now.
     */
    private void restartCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
    }

    private class CountDown extends CountDownTimer {
        public CountDown(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // The controller is nulled in onDestroy, so a countdown that finishes afterwards does
            // nothing.
            if (mSnackbarController != null) {
                mSnackbarController.dismissSnackbar();
            }
        }
    }

    @Override
    public void onDialogDismissed(boolean success) {
        // A completed rename or delete closes the snackbar; a cancelled one gives it a fresh
        // countdown.
        if (success) {
            mSnackbarController.dismissSnackbar();
        } else {
            restartCountDownTimer();
        }
    }

    @Override
    public void onTouchOutside() {
        mSnackbarController.dismissSnackbar();
        // Clears the overlay's ignored view once the snackbar is dismissed.
        mHolder.touchOverlay.setIgnoredView(null);
    }

    /**
     * Called to handle the last deinitialization when the user
     * leave the view, ex when the fragment is destroyed.
     */
    public void onDestroy() {
        // The updater and the snackbar controller are torn down first, while mHolder is still set,
        // and then every reference is dropped; update must not run after this.
        mRecorderUpdater.onDestroy();
        mSnackbarController.onDestroy();
        if (mHolder.touchOverlay != null) {
            mHolder.touchOverlay.setIgnoredView(null);
        }
        mRecorderUpdater = null;
        mSnackbarController = null;
        mContext = null;
        mHolder = null;
    }
}
