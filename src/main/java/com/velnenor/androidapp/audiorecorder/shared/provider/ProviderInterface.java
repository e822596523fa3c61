package com.velnenor.androidapp.audiorecorder.shared.provider;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * ProviderInterface that contains references to all the api-calls
 * that should be available for a provider.
 */
@SuppressWarnings("PMD.TooManyMethods")
public interface ProviderInterface {

    /**
     * Requests a listing of the folder containing the provided entry.
     * @param entries Output param. The entries for the listing.
     * @exception ProviderException If an error occurs.
     */
    void listFiles(@NonNull List<Entry> entries) throws ProviderException;

    /**
     * Deletes the provided entry from the provider media service.
     * @param entry The entry to delete.
     * @exception ProviderException If an error occurs.
     */
    void deleteFile(@NonNull Entry entry) throws ProviderException;

    /**
     * Renames the file according to the provided params (entry and name).
     * @param entry The original entry to rename.
     * @param name The new name of the entry.
     * @return The new entry or null if entry.
     * @exception ProviderException If an error occurs.
     */
    Entry renameFile(@NonNull Entry entry, @NonNull String name) throws ProviderException;

    /**
     * Retrieves a file location from the provided entry.
     * @param entry The entry representing the desired file.
     * @return The correct location type and the encapsulated object representing where
     * the file is located in the provider.
     * @exception ProviderException if an error occurs.
     */
    @NonNull
    FileLocation retrieveFileLocation(@NonNull Entry entry) throws ProviderException;

    /**
     * Retrieves a file descriptor from the provided entry.
     * @param entry The entry representing the desired file.
     * @return The related parcel file descriptor.
     * @exception ProviderException If an error occurs.
     */
    @NonNull
    ParcelFileDescriptor getFileDescriptor(@NonNull Entry entry) throws ProviderException;

    /**
     * Retrieves the full size of the provided Entry.
     * @param entry The entry representing the desired file.
     * @return The size of the file or -1 if the provider could not estimate it.
     * @exception ProviderException If an error occurs.
     */
    long getFileSize(@NonNull Entry entry) throws ProviderException;

    /**
     * Creates a new file and returns it's descriptor.
     * @param entry The entry to add to the provider.
     * @param inputStream The stream of the content to add to the provider.
     * @param totalSize The total size of the new file or a negative number if it was not possible
     * to estimate it.
     * @return The created entry.
     * @throws ProviderException If an error occurs.
     */
    Entry createFile(Entry entry, InputStream inputStream, long totalSize)
            throws ProviderException;

    /**
     * Get the root folder for the provided entry.
     * @param entry Returns the root path.
     * @return The root folder for the application in a provider.
     */
    @NonNull
    Uri getUri(@NonNull Entry entry) throws ProviderException;

    /**
     * This API call will return the provider type for a given interface implementation.
     * It should be implemented without any side effects or preconditions. More specifically,
     * nothing should be added to queues etc..
     *
     * @return The provider type of the current instance.
     */
    @NonNull
    ProviderType getProviderType();

    /**
     * When the provider is not authenticated when issuing a request to a provider, a user
     * action is required to be able to authenticate against the back end.
     * The provider will supply an Intent for the purpose of starting the sign in
     * process.
     * @return an Intent or null if not needed or not supported
     */
    @Nullable
    Intent getSignInIntent();

    /**
     * When the user completes the sign in process, the provider will have to finish
     * its authentication process. This method should perform all needed callbacks to
     * complete the interaction.
     * Using this should require no user interaction.
     * @param data An Intent containing the relevant data the provider is expecting
     * @exception ProviderException containing an exception in the Exception field
     * if the authentication fails for any reason.
     */
    @Nullable
    Account finishAuthentication(Intent data) throws ProviderException;

    /**
     * Performs a possible startup operation for the authentication process. Usually this means
     * contacting a backend service and initializing a login or obtaining some simple data
     * from it.
     * This will not be allowed to do any operation that requires user cooperation. For some
     * providers this step might not be needed.
     *
     * @return an account, or null if not possible to obtain without user cooperation
     * @exception ProviderException containing an exception in the Exception field
     * if anything fails.
     */
    @Nullable
    Account startAuthentication() throws ProviderException;

    /**
     * Undo what startAuthentication might have done.
     */
    void unlink() throws ProviderException;

    /**
     * Add an entry to the media store.
     * @param entry the entry to be added
     * @return the new media store uri
     * @exception ProviderException if something fails
     */
    @Nullable
    Uri scanFile(@NonNull Entry entry) throws ProviderException;

    /**
     * Gain access to the entry for reading.
     * Must be closed by caller.
     * @param entry the entry to inspect
     * @return an opened inputstream
     * @exception ProviderException if anything fails
     */
    @NonNull
    InputStream getInputStream(@NonNull Entry entry) throws ProviderException;

    /**
     * Gain access to the entry for writing.
     * Must be closed by caller.
     * @param entry the entry to inspect
     * @return an opened outputstream
     * @exception ProviderException if anything fails
     */
    @NonNull
    OutputStream getOutputStream(@NonNull Entry entry) throws ProviderException;

    /**
     * Retrieves information about the providers current giving us information in terms
     * of usage and capacity.
     *
     * @return information about the providers storage.
     * @exception ProviderException If anything fails.
     */
    @NonNull
    DiskSpaceInfo getDiskSpaceInfo() throws ProviderException;

    /**
     * Tells the state of the provider's storage.
     * @return the provider's state
     */
    StorageState getState();
}
