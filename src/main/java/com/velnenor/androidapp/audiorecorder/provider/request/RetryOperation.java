/*
 * Re-runs a failed operation for one entry. It reads the operations stored for the entry's uri,
 * takes the first row and replays it on the provider named by that operation's provider type. The
 * operation type picks which provider call is made, and any extra arguments come from the stored
 * parameters.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.provider.MobileProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RenameFile;

import java.util.HashMap;

/**
 * Async command class for retry a failed operation.
 */
public class RetryOperation extends ProviderRequest {

    /**
     * May be null, in which case execute reports that nothing was done.
     */
    private Entry mEntry;

    /**
     * Constructor for RetryOperation class.
     *
     * @param entry     the entry which the operation failed
     * @param providerInterface the provider
     */
    public RetryOperation(Provider providerInterface, Entry entry) {
        super(providerInterface);
        mEntry = entry;
    }

    @Override
    protected boolean execute() {
        boolean executed = false;
        if (mEntry == null) {
            return executed;
        }
        OperationModel model = AuReApp.getModel().getOperationModel();
        Cursor cursor = model.getOperations(mEntry.getUri());
        try {
            // Only the first stored operation for the uri is retried; with no rows, execute
            // returns false.
            if (cursor != null && cursor.moveToFirst()) {
                Operation operation = model.fromCursor(cursor);
                MobileProvider provider = AuReApp.getProviderManager()
                        .getProvider(operation.getProviderType());
                fromOperation(provider, operation, mEntry);
                // Set once dispatch returns, including for operation types that fromOperation
                // ignores.
                executed = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return executed;
    }

    private void fromOperation(MobileProvider provider, Operation operation, Entry entry) {
        OperationType type = operation.getOperationType();
        HashMap<String, Object> params = operation.getParameters();
        switch (type) {
            case DELETE_FILE:
                provider.delete(entry);
                break;
            case MOVE_FILE:
                // The entry's own provider is the source of the move, and the operation's provider
                // is the destination.
                MobileProvider sourceProvider = AuReApp.getProviderManager()
                        .getProvider(entry.getProviderType());
                provider.move(sourceProvider, entry);
                break;
            case RENAME_FILE:
                // The new name is read from the key that RenameFile uses; a missing value passes
                // null to rename.
                String newName = (String) params.get(RenameFile.NAME_PARAM);
                provider.rename(entry, newName);
                break;
            case WIND_FILTER:
                provider.applyFilter(entry);
                break;
            case NORMALIZE:
                provider.normalize(entry);
                break;
            case CROP_FILE:
                // Crop bounds are stored under "start" and "end"; whole numbers come back from the
                // stored JSON as Integer. Both must be present, or unboxing throws.
                double startPos = ((Number) params.get(Operation.PARAM_START)).doubleValue();
                double endPos = ((Number) params.get(Operation.PARAM_END)).doubleValue();
                provider.crop(entry, startPos, endPos);
                break;
            // Other operation types are ignored.
            default:
                break;
        }
    }

}
