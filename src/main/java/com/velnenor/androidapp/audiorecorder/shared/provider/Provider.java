package com.velnenor.androidapp.audiorecorder.shared.provider;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.DeleteFile;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.GetDiskInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.MoveFile;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RenameFile;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RetrieveFileDescriptor;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RetrieveFileLocation;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RetrieveInputStream;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.RetrieveOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.SaveFile;
import com.velnenor.androidapp.audiorecorder.shared.provider.request.SyncFolder;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * The main class to manage requests and calls to a provider's APIs.
 */
public class Provider {

    private final Context mContext;

    private final ProviderInterface mProviderInterface;

    /**
     * Must hold a queue for MOVE_FILE, DELETE_FILE, RENAME_FILE, SYNC and SAVE_FILE; a missing key
     * makes the matching method throw NullPointerException.
     */
    protected final Map<OperationType, RequestQueue> mQueues;

    protected final RequestOperations mRequestOperations;

    /**
     * Provide an instance of the provider.
     *
     * @param context The context.
     * @param providerInterface The interface to the provider.
     * @param queues The queues that will manage all the request for the provider.
     * @param requestOperations Class that contains access to common database helper functions.
     */
    public Provider(Context context, ProviderInterface providerInterface,
            Map<OperationType, RequestQueue> queues, RequestOperations requestOperations) {
        mContext = context;
        mProviderInterface = providerInterface;
        mQueues = queues;
        mRequestOperations = requestOperations;
    }

    public Context getContext() {
        return mContext;
    }

    public ProviderInterface getProviderInterface() {
        return mProviderInterface;
    }

    /**
     * Returns the corresponding provider type for the open provider.
     * @return The provider type of this instance.
     */
    public ProviderType getProviderType() {
        return mProviderInterface.getProviderType();
    }

    /**
     * Returns the file descriptor for the provided entry.
     * @param entry The entry.
     * @return The file descriptor for the provided entry.
     */
    public ParcelFileDescriptor getFileDescriptor(@NonNull Entry entry) {
        // Retrieval requests are started directly instead of being queued, and their result is
        // read right after start(), so it is complete only if the request finished within start().
        RetrieveFileDescriptor request = new RetrieveFileDescriptor(this, entry);
        // Must come before start(), since getRequestOperations() throws IllegalStateException
        // while unset.
        request.setRequestOperations(mRequestOperations);
        request.start();

        return request.getFileDescriptor();
    }

    /**
     * Returns the file location for the entry.
     * @param entry The entry to get the location for.
     * @return The current location for the file.
     */
    public FileLocation getFileLocation(@NonNull Entry entry) {
        RetrieveFileLocation request = new RetrieveFileLocation(this, entry);
        request.setRequestOperations(mRequestOperations);
        request.start();

        return request.getFileLocation();
    }

    /**
     * Returns a DiskSpaceInfo object containing information about total space and
     * available free space for the provider.
     * @return Space information for the provider.
     */
    public DiskSpaceInfo getDiskSpaceInfo() {
        GetDiskInfo request = new GetDiskInfo(this);
        request.setRequestOperations(mRequestOperations);
        request.start();

        return request.getDiskSpaceInfo();
    }

    /**
     * Request a move operation for the provided entry.
     * The operation could come from another provider
     * so the source provider element is also required.
     * @param source Provider. The provider that should be used as the source provider.
     * @param entry The entry to move.
     */
    public void move(Provider source, @NonNull Entry entry) {
        // This provider is the target of the move; source may be a different provider.
        ProviderRequest request = new MoveFile(this, source, entry);
        request.setRequestOperations(mRequestOperations);
        // Queued operations return at once; the queue decides when the request runs and how many
        // run together.
        mQueues.get(OperationType.MOVE_FILE).addRequest(request);
    }

    /**
     * Request a delete operation for the provided entry.
     * @param entry The entry to delete.
     */
    public void delete(@NonNull Entry entry) {
        ProviderRequest request = new DeleteFile(this, entry);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.DELETE_FILE).addRequest(request);
    }

    /**
     * Request for a rename operation.
     * @param entry The entry to rename.
     * @param newName The new name for the entry.
     */
    public void rename(@NonNull Entry entry, @NonNull String newName) {
        ProviderRequest request = new RenameFile(this, entry, newName);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.RENAME_FILE).addRequest(request);
    }

    /**
     * Request for a synchronization operation.
     */
    public void sync() {
        ProviderRequest request = new SyncFolder(this);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.SYNC).addRequest(request);
    }

    /**
     * Request for a save file operation of the provided entry.
     * @param entry The entry to save.
     */
    public void save(@NonNull Entry entry) {
        ProviderRequest request = new SaveFile(this, entry);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.SAVE_FILE).addRequest(request);
    }

    /**
     * Request to save an entry without any save notification.
     * @param entry The entry to save silently.
     */
    public void saveSilently(@NonNull Entry entry) {
        // The true flag marks the save as silent; both save variants share the SAVE_FILE queue and
        // its limit.
        ProviderRequest request = new SaveFile(this, entry, true);
        request.setRequestOperations(mRequestOperations);
        mQueues.get(OperationType.SAVE_FILE).addRequest(request);
    }

    /**
     * Returns an input stream for the provided entry.
     * @param entry The entry.
     * @return The input stream.
     */
    public InputStream getInputStream(@NonNull Entry entry) {
        // No RequestOperations is set here, so getRequestOperations() would throw for this
        // request. Per ProviderInterface, the caller must close the returned stream.
        RetrieveInputStream request = new RetrieveInputStream(this, entry);
        request.start();

        return request.getInputStream();
    }

    /**
     * Returns an output stream for the provided entry.
     * @param entry The entry.
     * @return The output stream.
     */
    public OutputStream getOutputStream(@NonNull Entry entry) {
        // Same as getInputStream: no RequestOperations is set, and the caller closes the stream.
        RetrieveOutputStream request = new RetrieveOutputStream(this, entry);
        request.start();

        return request.getOutputStream();
    }

    /**
     * Returns the current storage state.
     * @return Storage state.
     */
    public StorageState getState() {
        return mProviderInterface.getState();
    }
}
