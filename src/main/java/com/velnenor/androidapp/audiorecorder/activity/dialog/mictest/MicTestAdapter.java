/*
 * Drives the microphone test dialog from loader data. Each MicrophoneTestInfo update compares the
 * recorder status with the last one seen and, on a change, either starts the volume meter or
 * schedules the dialog to close. The inner VolumeMeterUpdater polls the recorder volume on a
 * timer, sets the left and right meter images, and resets both when stopped. start and stop pair
 * the loader with the meter updater. onDestroyView nulls the view and fragment references, and the
 * delayed runnables check the fragment for null before acting.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.mictest;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.resources.VolumeMeter;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.SupportDataAdapter;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * Listens to Microphone status as well as to updates to Microphone status. It also update the Audio meters.
 */
public class MicTestAdapter extends SupportDataAdapter<MicTestLoader.MicrophoneTestInfo> {

    private ImageView mImageLeft;
    private ImageView mImageRight;

    /**
     * Last status handled by update. It starts as STOPPED, so only a change away from STOPPED, or
     * a later return to it, triggers a reaction.
     */
    private RecorderStatus mStatus;
    private VolumeMeterUpdater mVolumeMeterUpdater;
    private MicTestDialogFragment mMicDialogFragment;
    private Handler mHandler;

    public MicTestAdapter(LoaderManager loaderManager, ImageView imageLeft, ImageView imageRight, MicTestDialogFragment fragment) {
        super(fragment.getActivity(), loaderManager);
        mImageLeft = imageLeft;
        mImageRight = imageRight;
        mStatus = RecorderStatus.STOPPED;
        mMicDialogFragment = fragment;
        mVolumeMeterUpdater = new VolumeMeterUpdater();
        // Used to delay each dismissal of the dialog by 100 ms.
        mHandler = new Handler();
    }

    public void start() {
        // The meter starts polling right away, not only once RECORDING arrives.
        initLoader();
        mVolumeMeterUpdater.start();
    }

    public void stop() {
        destroyLoader();
        mVolumeMeterUpdater.stop();
    }

    public void onDestroyView() {
        // Stops the meter before the image views are nulled, so its reset can still clear them.
        mVolumeMeterUpdater.stop();
        mImageLeft = null;
        mImageRight = null;
        mVolumeMeterUpdater = null;
        mMicDialogFragment = null;
        mHandler = null;
    }


    @Override
    protected void update(final Context context, MicTestLoader.MicrophoneTestInfo data) {
        final FragmentActivity fragmentActivity = (FragmentActivity) context;
        RecorderStatus status = data.recorderStatus;

        // An extension operation means the microphone is in use elsewhere
        if (data.extensionOperation == null) {
            // Repeated updates with the same status are ignored, so each transition is handled
            // once. For example, STOPPED then RECORDING starts the meter, and a second RECORDING
            // does nothing.
            if (mStatus != status) {
                mStatus = status;

                switch (mStatus) {
                    case RECORDING:
                        mVolumeMeterUpdater.start();
                        break;
                    case PAUSED:
                    case STOPPED:
                        // After 100 ms the dialog is dismissed only if the fragment still exists
                        // and is resumed. mMicDialogFragment becomes null in onDestroyView.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMicDialogFragment != null && mMicDialogFragment.isResumed()) {
                                    mMicDialogFragment.dismiss();
                                }
                            }
                        }, 100);
                        break;
                    case ERROR:
                        // On an error, the test dialog closes and MicTestErrorDialog replaces it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMicDialogFragment != null && mMicDialogFragment.isResumed()) {
                                    mMicDialogFragment.dismiss();
                                    MicTestErrorDialog.show(fragmentActivity.getSupportFragmentManager());
                                }
                            }
                        }, 100);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // This branch runs on every update that carries an extension operation, whether or not
            // the status changed, and it leaves mStatus untouched. It swaps the test dialog for
            // MicTestExtensionErrorDialog.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMicDialogFragment != null && mMicDialogFragment.isResumed()) {
                        mMicDialogFragment.dismiss();
                        MicTestExtensionErrorDialog.show(fragmentActivity.getSupportFragmentManager());
                    }
                }
            }, 100);
        }
    }

    @Override
    protected SupportDataLoader<MicTestLoader.MicrophoneTestInfo> onCreateLoader(Context context) {
        return new MicTestLoader(context);
    }

    private class VolumeMeterUpdater implements Updater.OnTickListener {
        /**
         * Polling period in milliseconds passed to Updater.
         */
        private static final long DELAY = 200;

        private Updater mUpdater = new Updater(this, DELAY);

        @Override
        public void onTick() {
        }

        @Override
        public void onUiTick() {
            // The first volume value feeds the left meter and the second the right, each mapped to
            // a level image by VolumeMeter.fromDb.
            double[] dbValue = AuReApp.getAudioRecorderAPI().getVolume();
            if (mImageLeft != null && mImageRight != null && dbValue != null && dbValue.length > 0) {
                VolumeMeter volumeLevelLeft = VolumeMeter.fromDb(dbValue[0]);
                VolumeMeter volumeLevelRight = VolumeMeter.fromDb(dbValue[1]);
                if (mImageLeft != null && mImageRight != null) {
                    mImageLeft.setImageResource(volumeLevelLeft.getStereoImageId());
                    mImageRight.setImageResource(volumeLevelRight.getStereoImageId());
                }
            }
        }

        public void start() {
            mUpdater.start();
        }

        public void stop() {
            mUpdater.stop();
            if (mImageLeft != null && mImageRight != null) {
                // Both meters are reset to METER_0, so a stopped test leaves no stale level on
                // screen.
                mImageLeft.setImageResource(VolumeMeter.METER_0.getStereoImageId());
                mImageRight.setImageResource(VolumeMeter.METER_0.getStereoImageId());
            }
        }
    }
}
