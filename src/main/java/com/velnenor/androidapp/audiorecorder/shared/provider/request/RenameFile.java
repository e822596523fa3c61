/*
 * Renames an entry on its provider after validating the new name, and records the outcome in an
 * Operation. execute checks network requirements and asks the provider for the file's location. It
 * then rejects a name that is empty or contains a forbidden character, or checks for a conflict
 * and renames. A successful rename gets a new entry with the same extension, copies format,
 * duration and channels onto it, updates the app's records, deletes the old entry and rescans.
 * Every outcome that execute catches or chooses is set through setOperationResult, which also
 * attaches the trimmed name.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderFileNotFoundException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderNetworkException;

import java.util.Locale;

/**
 * Provider request for renaming an existent file.
 */
public class RenameFile extends ProviderRequest {
    /**
     * This key records the name exactly as passed, untrimmed, while PARAM_ENTRY_NAME later records
     * the trimmed name.
     */
    public static String NAME_PARAM = "name";

    private final Entry mEntry;
    private final String mNewFileName;
    private final Operation mOperation;

    public RenameFile(Provider provider, Entry entry, String newFileName) {
        super(provider);
        mEntry = entry;
        // Trimming happens once, here, so a name made only of spaces counts as empty in execute.
        // newFileName must not be null.
        mNewFileName = newFileName.trim();

        mOperation = Operation.fromEntry(OperationType.RENAME_FILE, mEntry);
        mOperation.setRequestId(getId());
        mOperation.setProviderType(provider.getProviderType());
        mOperation.addParameter(NAME_PARAM, newFileName);
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        try {
            RequestOperations requestOperations = getRequestOperations();
            requestOperations.checkNetworkRequirements(getProviderType());
            FileLocation location = getProviderInterface().retrieveFileLocation(mEntry);

            // The name checks run after the location lookup, so a network or missing-file error is
            // reported even when the name itself is invalid.
            if (!TextUtils.isEmpty(mNewFileName) && !hasInvalidCharacters()) {
                success = onValidFileName(location.getUrl());
            } else {
                if (TextUtils.isEmpty(mNewFileName)) {
                    setOperationResult(mEntry.getUri(), OperationMessage.EMPTY_NAME);
                } else {
                    setOperationResult(mEntry.getUri(), OperationMessage.INVALID_CHARACTERS);
                }
            }
        } catch (ProviderFileNotFoundException e) {
            setOperationResult(mEntry.getUri(), OperationMessage.FILE_NOT_FOUND);
        } catch (ProviderNetworkException e) {
            setOperationResult(mEntry.getUri(), OperationMessage.NETWORK_UNAVAILABLE);
        } catch (ProviderAuthenticationException e) {
            setOperationResult(mEntry.getUri(), OperationMessage.PROVIDER_UNAVAILABLE);
            getRequestOperations().onUnauth(getProviderType());
        } catch (ProviderException e) {
            // Any other provider error is reported as INVALID_CHARACTERS. This includes the error
            // renameFile throws when the provider returns no entry.
            setOperationResult(mEntry.getUri(), OperationMessage.INVALID_CHARACTERS);
        }

        mOperation.setTimestamp(System.currentTimeMillis());
        return success;
    }

    private boolean hasInvalidCharacters() {
        // Each forbidden character is stripped and the lengths are compared. For example, "a:b?"
        // becomes "ab", so the lengths 4 and 2 differ and the name is rejected.
        String validName = mNewFileName.replace("/", "")
                .replace("\\", "")
                .replace(":", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("|", "");

        return validName.length() != mNewFileName.length();
    }

    private boolean onValidFileName(String localpath) throws ProviderException {
        boolean success = false;
        // The existence check uses the bare new name without its extension. A conflict is reported
        // when that name exists or when the location URL is empty.
        boolean fileExist = getRequestOperations().fileExists(mNewFileName);
        if (!fileExist && !TextUtils.isEmpty(localpath)) {
            renameFile();
            success = true;
        } else {
            setOperationResult(mEntry.getUri(), OperationMessage.FILE_CONFLICT);
        }
        return success;
    }

    private void setOperationResult(String uri, OperationMessage message) {
        mOperation.setMessage(message);
        mOperation.addParameter(Operation.PARAM_ENTRY_NAME, mNewFileName);
        mOperation.setReturnedUri(uri);
    }

    private void renameFile() throws ProviderException {
        Entry newEntry = getProviderInterface().renameFile(mEntry, getNewFileName());
        if (newEntry != null) {
            newEntry.setFormat(mEntry.getFormat());
            newEntry.setDuration(mEntry.getDuration());
            newEntry.setChannels(mEntry.getChannels());

            // The records are switched to the new entry before the old one is deleted. If the
            // delete throws, the records already point at the new entry.
            getRequestOperations().onEntryUpdated(mEntry, newEntry);
            getProviderInterface().deleteFile(mEntry);
            setOperationResult(newEntry.getUri(), OperationMessage.FILE_RENAMED);

            getProviderInterface().scanFile(newEntry);
        } else {
            throw new ProviderException("Invalid characters");
        }
    }

    private String getNewFileName() {
        // The extension comes from the entry's format container, lowercased in the default locale.
        // For example, container "M4A" and name "talk" give "talk.m4a".
        String extension = mEntry.getFormat().container().toLowerCase(Locale.getDefault());
        return mNewFileName + "." + extension;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }
}
