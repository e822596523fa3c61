/*
 * Builds a RecorderManager whose handlers depend on the chosen microphone provider. Every manager
 * first gets a telephony check and a mobile microphone check. The switch then adds
 * provider-specific initialization, status and packet handlers. Handlers are added in source
 * order, so the sequence below is the order the manager receives them. Maximum file size is used
 * only by the PICKER packet handler.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import com.velnenor.androidapp.audiorecorder.service.recorder.initialization.BluetoothInitializationHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.initialization.DiskSpaceHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.initialization.MobileInitializationHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.initialization.TelephonyInitializationHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.packet.MicTestPacketHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.packet.MobilePacketHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.packet.PickerPacketHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.status.MicTestStatusHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.status.NotificationHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.status.PickerStatusHandler;
import com.velnenor.androidapp.audiorecorder.service.recorder.status.UpdateRecorderHandler;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderManager;

/**
 * Factory for the creation of the RecorderManager.
 * Based on the microphone used for the recording it creates the required handlers.
 */
final class RecorderManagerFactory {

    /**
     * Only static use is intended; the private constructor prevents instances.
     */
    private RecorderManagerFactory() {
        // Do nothing
    }

    /**
     * @param microphoneProvider
     *            Type of the microphone that should be used.
     * @param maximumFileSize
     *            Maximum allowed file size.
     * @return Configured RecorderManager.
     */
    static RecorderManager getRecorderManager(MicrophoneProvider microphoneProvider, long maximumFileSize) {
        // Create empty recorder manager
        RecorderManager recorderManager = new RecorderManager(microphoneProvider);

        // Add always telephony check
        recorderManager.addInitializationHandler(new TelephonyInitializationHandler());

        // Add always mobile microphone check to make sure it is available.
        recorderManager.addInitializationHandler(new MobileInitializationHandler());

        // The switch picks handlers per provider. MOBILE gets disk space, update, notification and
        // mobile packet handlers. EUGENE gets the same plus a Bluetooth check after the disk
        // check. PICKER has no notification handler. MICROPHONE_TEST has no disk check.
        switch (microphoneProvider) {
            case MOBILE:
                recorderManager.addInitializationHandler(new DiskSpaceHandler());

                recorderManager.addStatusHandler(new UpdateRecorderHandler(MicrophoneProvider.MOBILE));
                recorderManager.addStatusHandler(new NotificationHandler());

                recorderManager.addPackageHandler(new MobilePacketHandler());
                break;
            // Identical to MOBILE except BluetoothInitializationHandler is added after the disk
            // check. Its prepare blocks until a Bluetooth callback arrives.
            case EUGENE:
                recorderManager.addInitializationHandler(new DiskSpaceHandler());
                recorderManager.addInitializationHandler(new BluetoothInitializationHandler());

                recorderManager.addStatusHandler(new UpdateRecorderHandler(MicrophoneProvider.EUGENE));
                recorderManager.addStatusHandler(new NotificationHandler());

                recorderManager.addPackageHandler(new MobilePacketHandler());
                break;
            // The only branch that uses maximumFileSize. It is handed to PickerPacketHandler.
            case PICKER:
                recorderManager.addInitializationHandler(new DiskSpaceHandler());

                recorderManager.addStatusHandler(new UpdateRecorderHandler(MicrophoneProvider.PICKER));

                // This packet handler is added before the picker status handler, while the update
                // handler was added before both.
                recorderManager.addPackageHandler(new PickerPacketHandler(maximumFileSize));
                recorderManager.addStatusHandler(new PickerStatusHandler());
                break;
            // The test run records no file, so no disk space check is added. The update handler is
            // tagged MOBILE rather than MICROPHONE_TEST.
            case MICROPHONE_TEST:
                recorderManager.addStatusHandler(new UpdateRecorderHandler(MicrophoneProvider.MOBILE));

                recorderManager.addPackageHandler(new MicTestPacketHandler());
                recorderManager.addStatusHandler(new MicTestStatusHandler());
                break;
            // Any other provider keeps only the telephony and mobile microphone checks and gets no
            // status or packet handlers.
            default:
                break;
        }

        return recorderManager;
    }
}
