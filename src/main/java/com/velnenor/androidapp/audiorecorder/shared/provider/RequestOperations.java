package com.velnenor.androidapp.audiorecorder.shared.provider;

import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

import java.util.List;

/**
 * Provide access to common database operations that can be used across multiple providers.
 */
public interface RequestOperations {

    /**
     * Returns a cursor with all entries associated with the provider type.
     * @param providerType The provider type.
     * @return A cursor with all the entries.
     */
    Cursor getEntries(ProviderType providerType);

    /**
     * Returns the state stored for a provider.
     * @param providerType The provider type to look for.
     * @return The state of the provider.
     */
    Account.AccountState getProviderState(ProviderType providerType);

    /**
     * Request to obtain a list of currently pending operations.
     * @return A list of all the pending operations left in the queue.
     */
    List<String> getRunningOperationsUris();

    /**
     * Returns an entry if the entry on record has not been saved.
     * @return A new entry.
     */
    Entry getEntryOnRecord();

    /**
     * Builds an entry based on the data found in the cursor.
     * @param cursor The correct cursor.
     * @return An entry based on the cursor data.
     */
    Entry toEntry(Cursor cursor);

    /**
     * If not existing already, this will add the entry as an operation
     * and eventually send it.
     * @param entry The entry to add as an editing entry.
     * @return The entry that was added, readding or null
     * if already added.
     */
    Entry createEditingEntry(Entry entry);

    /**
     * Callback for when a save operation has finished.
     * @param entry The corresponding entry.
     */
    void onSaveFinished(Entry entry);

    /**
     * Callback for when a new entry was created and available for use.
     * @param entry The newly created entry.
     */
    void onEntryCreated(Entry entry);

    /**
     * Callback for when an entry should be deleted and controlled.
     * @param uri The uri of the deleted entry.
     */
    void onEntryDeleted(String uri);

    /**
     * Callback for when an entry has been update and the old and
     * the new entry are available.
     * @param oldEntry The entry before the update.
     * @param newEntry The entry after the update.
     */
    void onEntryUpdated(Entry oldEntry, Entry newEntry);

    /**
     * Checks that there is enough space for the new entry.
     * @param newEntry The entry to check the space for.
     * @return True if there is enough space.
     * @throws ProviderException If the storage state is not good enough.
     */
    boolean hasFreeSpace(Entry newEntry) throws ProviderException;

    /**
     * Check if the provider type has the correct network
     * requirements.
     * @param providerType The provider type.
     * @throws ProviderException If the provider type does not have the correct network.
     */
    void checkNetworkRequirements(ProviderType providerType) throws ProviderException;

    /**
     * Checks if a file exists on the device.
     * @param uriString The uri as a string.
     * @return True if the file exists.
     */
    boolean fileExists(String uriString);

    /**
     * Callback for the unauth case for a provider.
     * @param providerType The provider type.
     */
    void onUnauth(ProviderType providerType);

    /**
     * Callback for when ProviderRequest starts.
     * @param operation The corresponding operation.
     */
    void onStartRequest(Operation operation);
}
