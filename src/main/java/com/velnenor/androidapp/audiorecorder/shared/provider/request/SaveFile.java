/*
 * Validates a newly written audio file on its provider and, if it passes, registers it as a new
 * entry. execute runs validateFile, which checks network requirements, reads audio info from the
 * file's location and size, and then checks free space. When free space is at or below the
 * minimum, only a no-space message is set. A corrupt file or any provider error deletes the file.
 * onSuccess then reports the finished save for the entry.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfoFactory;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request to store a new file.
 */
public class SaveFile extends ProviderRequest {
    private final Entry mEntry;
    private final Operation mOperation;

    public SaveFile(Provider client, Entry entry) {
        this(client, entry, false);
    }

    public SaveFile(Provider client, Entry entry, boolean silent) {
        super(client);
        // The silent flag only changes the operation type to SAVE_FILTER; the rest of the flow is
        // the same.
        OperationType operationType = silent ? OperationType.SAVE_FILTER : OperationType.SAVE_FILE;
        mEntry = entry;
        mOperation = Operation.fromEntry(operationType, mEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;

        try {
            validateFile();
            success = true;
        } catch (ProviderAuthenticationException e) {
            getRequestOperations().onUnauth(getProviderType());
            deleteFile();
        } catch (ProviderException e) {
            deleteFile();
        }

        mOperation.setTimestamp(System.currentTimeMillis());
        return success;
    }

    private void validateFile() throws ProviderException {
        RequestOperations requestOperations = getRequestOperations();
        requestOperations.checkNetworkRequirements(getProviderType());
        AudioInfo info = getFileInfo();
        // The duration is written onto the entry before the space and validity checks, so it
        // changes even when the save later fails.
        mEntry.setDuration(info.getDuration());
        DiskSpaceInfo diskInfo = getProviderInterface().getDiskSpaceInfo();
        long totalLeftSpace = diskInfo.getFreeSpace();
        long minLeftSpace = diskInfo.getMinFreeSpace();

        // For example, free space 50 with a minimum of 50 takes this branch. The file is then
        // neither validated nor deleted: execute still returns true, but no URI is returned and
        // onEntryCreated is not called.
        if (totalLeftSpace <= minLeftSpace) {
            mOperation.setMessage(OperationMessage.FILE_SAVED_NO_LEFT_SPACE);
        } else if (!info.isValid()) {
            // Throwing sends execute to deleteFile, so a corrupt recording is removed from the
            // provider.
            throw new ProviderException("Corrupted file");
        } else {
            mOperation.setMessage(OperationMessage.FILE_SAVED);
            mOperation.setReturnedUri(mEntry.getUri());
            // Only this branch scans the file, sets the returned URI and tells the request
            // operations that an entry was created.
            getProviderInterface().scanFile(mEntry);
            requestOperations.onEntryCreated(mEntry);
        }
    }

    private void deleteFile() {
        try {
            getProviderInterface().deleteFile(mEntry);
            // ERROR_ON_SAVE is set only when the delete succeeds; if deleting also fails, this
            // path sets no message.
            mOperation.setMessage(OperationMessage.ERROR_ON_SAVE);
        } catch (ProviderException ignore) {
        }
    }

    private AudioInfo getFileInfo() throws ProviderException {
        FileLocation location = getProviderInterface().retrieveFileLocation(mEntry);
        AudioInfoFactory infoFactory = new AudioInfoFactory();
        long size = getProviderInterface().getFileSize(mEntry);
        // The location, the size, and the entry's name and timestamp are passed together with the
        // request's context to build the audio info.
        return infoFactory.create(getContext(), location, mEntry.getName(), size,
                mEntry.getTimestamp());
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

    @Override
    protected void onSuccess() {
        // Reports the finished save with the entry, whose duration validateFile has already
        // updated.
        getRequestOperations().onSaveFinished(mEntry);
    }
}
