package com.velnenor.androidapp.audiorecorder.media;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

/**
 * MicrophoneProviderHelper class help to manage the microphone provider.
 */
public class MicrophoneProviderHelper {

    /**
     * Check for an ongoing recording progress for microphone other than the one.
     * provided in parameter.
     * @param microphoneProvider the microphone currently in use
     * @return true if another microphone is listening.
     */
    public boolean verifyOnGoingRecording(MicrophoneProvider microphoneProvider) {
        boolean isOtherProviderActiveResult = false;
        RecorderInfo recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();
        MicrophoneProvider systemActiveMicrophoneProvider = recorderInfo.getMicrophoneProvider();
        RecorderStatus status = recorderInfo.getStatus();
        // A paused recording still holds the microphone, so it counts as in progress.
        boolean isRecordingInProgress =
                status == RecorderStatus.RECORDING || status == RecorderStatus.PAUSED;
        // Ask if there is already a recording in progress, but only if the
        // microphone provider is different from what I am using.
        if (isRecordingInProgress) {
            // Returns false when no provider is recorded as active. The providers are compared by
            // data service path, and two null paths count as equal.
            if (systemActiveMicrophoneProvider != null &&
                    !TextUtils.equals(systemActiveMicrophoneProvider.dataServicePath(),
                            microphoneProvider.dataServicePath())) {
                isOtherProviderActiveResult = true;
            }
        }
        return isOtherProviderActiveResult;
    }
}
