/*
 * Deletes one entry through its provider and records the outcome in an Operation built in the
 * constructor. execute checks network requirements, asks the provider interface to delete the
 * file, then tells the request operations that the entry's URI is gone. The boolean it returns
 * tells the base request whether the delete succeeded. getOperation returns the same Operation
 * object so callers can read its message, parameters and timestamp.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

/**
 * Provider request to delete an existent file.
 */
public class DeleteFile extends ProviderRequest {
    private final Operation mOperation;
    private final Entry mEntry;

    public DeleteFile(Provider provider, Entry entry) {
        super(provider);
        mEntry = entry;

        // The operation is tagged with this request's id and the entry's provider type here, so it
        // can be matched to the request before execute has run.
        mOperation = Operation.fromEntry(OperationType.DELETE_FILE, mEntry);
        mOperation.setRequestId(getId());
        mOperation.setProviderType(mEntry.getProviderType());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        RequestOperations requestOperations = getRequestOperations();

        try {
            requestOperations.checkNetworkRequirements(getProviderType());
            getProviderInterface().deleteFile(mEntry);
            // Listeners hear of the removal only after the provider call returns without throwing,
            // so a failed delete never drops the entry from the app's records.
            requestOperations.onEntryDeleted(mEntry.getUri());
            mOperation.setMessage(OperationMessage.FILE_DELETED);
            mOperation.addParameter(Operation.PARAM_ENTRY_NAME, mEntry.getSimpleName());
            success = true;
        } catch (ProviderAuthenticationException e) {
            // An authentication failure is reported as the provider being unavailable, and no
            // entry name is attached.
            mOperation.setMessage(OperationMessage.PROVIDER_UNAVAILABLE);
        } catch (ProviderException e) {
            // Other provider errors set an error message only while the account is still logged
            // in; in any other account state this path sets no message.
            Account.AccountState state = requestOperations.getProviderState(getProviderType());
            if (state == Account.AccountState.LOGGED) {
                mOperation.setMessage(OperationMessage.ERROR_ON_DELETE_FILE);
                mOperation.addParameter(Operation.PARAM_ENTRY_NAME, mEntry.getSimpleName());
            }
        }

        // The timestamp is set on success and on every caught failure.
        mOperation.setTimestamp(System.currentTimeMillis());
        return success;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }
}
