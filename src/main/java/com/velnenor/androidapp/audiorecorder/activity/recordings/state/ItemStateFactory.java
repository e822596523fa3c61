package com.velnenor.androidapp.audiorecorder.activity.recordings.state;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

/**
 * Static class for getting the correct ListItemState instance according to the
 * given parameters.
 */
public final class ItemStateFactory {

    private ItemStateFactory() {}

    /**
     * Creates the correct item state based on the given parameters.
     *
     * @param selectionModeEnabled The flag indicating if selection mode is enabled.
     * @param entry The entry associated with the view used with the item state.
     * @return Which ListItemState instance to use.
     */
    public static ListItemState create(boolean selectionModeEnabled, TimelineEntry entry) {

        ListItemState result;
        OperationStatus operationStatus = entry.getOperationStatus();

        if (isRecording() && operationStatus != OperationStatus.RUNNING) {
            result = ItemStateRecording.getInstance();
        } else if (selectionModeEnabled) {
            result = ItemStateSelection.getInstance();
        } else if (operationStatus == null) {
            result = ItemStateIdle.getInstance();
        } else {
            switch (operationStatus) {
                case IDLE:
                    result = ItemStateWaiting.getInstance();
                    break;
                case RUNNING:
                    OperationType operationType = entry.getOperationType();
                    // A running operation with no type, or one that cannot be cancelled, shows as
                    // idle because a cancel button would have nothing to act on.
                    if (operationType != null && operationType.isCancelable()) {
                        result = ItemStateProcessing.getInstance();
                    } else {
                        result = ItemStateIdle.getInstance();
                    }
                    break;

                case ERROR:
                    result = ItemStateError.getInstance();
                    break;

                default:
                    result = ItemStateIdle.getInstance();
                    break;
            }
        }

        return result;
    }

    /**
     * Any recorder status other than STOPPED and IDLE counts as recording. The global model is
     * read on every call.
     */
    private static boolean isRecording() {
        RecorderStatus recorderStatus = AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
        return (recorderStatus != RecorderStatus.STOPPED)
                && (recorderStatus != RecorderStatus.IDLE);
    }
}
