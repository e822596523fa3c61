/*
 * Checks, before recording, that the entry's storage location can be reached and has room. The
 * free space is compared against two thresholds from the provider manager. Out-of-space and
 * unreachable cases are recorded as LOW_SPACE error operations in the operation model and stop the
 * recording by throwing. A low-but-sufficient case records the operation and lets recording
 * continue. Pause, resume and release have nothing to do.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.initialization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.InitializationHandler;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.LowSpaceException;

/**
 * Handles the initialization of checking the disk space.
 */
public class DiskSpaceHandler implements InitializationHandler {

    @Override
    public void prepare(Context context, Entry entry) throws AudioRecorderException {
        // Starts as true, so space above both thresholds passes silently.
        boolean isAvailableSpace = true;
        FileLocation fileLocation = AuReApp.getProviderManager().retrieveFileLocation(entry);
        DiskSpaceInfo diskSpaceInfo = AuReApp.getProviderManager().getDiskSpaceInfo(entry);
        // A missing location or empty URL fails without recording an operation.
        if (fileLocation != null && !TextUtils.isEmpty(fileLocation.getUrl())) {
            // Error getting space info
            if (diskSpaceInfo.getFreeSpace() == DiskSpaceInfo.ERROR_WHILE_RETRIEVING) {
                // The provider could not report free space, so recording is refused with
                // PROVIDER_UNAVAILABLE.
                setLowSpaceOperation(entry, OperationMessage.PROVIDER_UNAVAILABLE);
                isAvailableSpace = false;
                // Not enough space
            } else if (diskSpaceInfo.getFreeSpace() <= diskSpaceInfo.getMinFreeSpace()) {
                setLowSpaceOperation(entry, OperationMessage.NO_LEFT_SPACE);
                isAvailableSpace = false;
                // Low on space
            } else if (diskSpaceInfo.getFreeSpace() <= diskSpaceInfo.getOnLowFreeSpace()) {
                setLowSpaceOperation(entry, OperationMessage.LOW_SPACE);
                isAvailableSpace = true;
            }
        } else {
            isAvailableSpace = false;
        }

        // Both refusal cases end here with a LowSpaceException; a LOW_SPACE warning does not.
        if (!isAvailableSpace) {
            throw new LowSpaceException("Not enough space available!");
        }
    }

    @Override
    public void release() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onPauseRecording() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onResumeRecording() throws AudioRecorderException {
        // Do nothing
    }

    /**
     * Set or update low space operation.
     * @param entry
     *            Entry to set operation.
     */
    private void setLowSpaceOperation(Entry entry, OperationMessage operationMessage) {
        // Each call builds a new operation from the entry and inserts it into the operation model.
        Operation operation = Operation.fromEntry(OperationType.LOW_SPACE, entry);

        operation.setMessage(operationMessage);
        operation.setOperationStatus(OperationStatus.ERROR);
        // Copies the provider type so the stored operation refers to the same storage as the
        // entry.
        operation.setProviderType(entry.getProviderType());

        AuReApp.getModel().getOperationModel().insert(operation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public DiskSpaceHandler() {
    }

    public DiskSpaceHandler(Parcel in) {
    }

    public static final Parcelable.Creator<DiskSpaceHandler> CREATOR
            = new Parcelable.Creator<DiskSpaceHandler>() {
        @Override
        public DiskSpaceHandler createFromParcel(Parcel source) {
            return new DiskSpaceHandler(source);
        }

        @Override
        public DiskSpaceHandler[] newArray(int size) {
            return new DiskSpaceHandler[size];
        }
    };
}
