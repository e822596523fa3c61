package com.velnenor.androidapp.audiorecorder.provider;

import android.app.Activity;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.support.annotation.IntRange;

import com.velnenor.androidapp.audiorecorder.provider.local.internalprivate.InternalPrivateProvider;
import com.velnenor.androidapp.audiorecorder.provider.local.internalpublic.InternalPublicProvider;
import com.velnenor.androidapp.audiorecorder.provider.local.sdcard.SdCardProvider;
import com.velnenor.androidapp.audiorecorder.provider.request.MobileRequestOperations;
import com.velnenor.androidapp.audiorecorder.provider.request.ShareFile;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestQueue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This manager centralizes all the requests to all the providers.
 */
public class ProviderManager {

    /**
     * Upper bound for getRequestProgress. A request that no queue knows is reported at this value.
     */
    private static final int MAX_PROGRESS = 100;

    /** Maximum running requests to represent sequential execution. */
    public static final int MAX_RUNNING_REQUESTS = 1;

    private final List<MobileProvider> mProviders;
    private final Map<OperationType, RequestQueue> mQueues;

    /**
     * The queues must exist before initProviders, because every MobileProvider receives this same
     * map. There is one queue per OperationType, shared by all providers, so same-type work on
     * different storages is also serialized. All queues report to one OperationUpdater.
     */
    public ProviderManager(Context context) {
        mProviders = new ArrayList<>();
        mQueues = new HashMap<>(OperationType.values().length);
        OperationUpdater operationUpdater = new OperationUpdater(context);
        for (OperationType op : OperationType.values()) {
            mQueues.put(op, new RequestQueue(MAX_RUNNING_REQUESTS, operationUpdater));
        }
        initProviders(context);
    }

    /**
     * Using the provider type this will retrieve the correct provider from
     * the list and return it.
     *
     * @param type the provider type to be retrieved.
     * @return the provider or null if none was found.
     */
    public MobileProvider getProvider(ProviderType type) {
        // Linear scan that returns the first provider whose type matches. It returns null for any
        // type not registered in initProviders.
        MobileProvider provider = null;
        for (MobileProvider prov : mProviders) {
            if (type == prov.getProviderType()) {
                provider = prov;
                break;
            }
        }
        return provider;
    }

    /**
     * Retrieve correct file location using any file.
     *
     * @param file object used to determine the correct source.
     * @return the representation of the file location.
     */
    public FileLocation retrieveFileLocation(Entry file) {
        // Does no null check. The entry's provider type must be one registered in initProviders,
        // or getProvider returns null and the next call throws.
        MobileProvider provider = getProvider(file.getProviderType());
        return provider.getFileLocation(file);
    }

    /**
     * Retrieve Disk Space information respective to the provider set on the entry.
     *
     * @param file file object used to determine the correct source.
     * @return an object with storage information.
     */
    public DiskSpaceInfo getDiskSpaceInfo(Entry file) {
        MobileProvider provider = getProvider(file.getProviderType());
        return provider.getDiskSpaceInfo();
    }

    /**
     * Use to refresh the files list of the entire content provided by a provider.
     */
    public void refresh(ProviderType providerType) {
        MobileProvider provider = getProvider(providerType);
        if (provider != null) {
            provider.refresh();
        }
    }

    /**
     * Refresh all providers.
     */
    public void refresh() {
        for (MobileProvider provider : mProviders) {
            provider.refresh();
        }
    }

    /**
     * Used to save a new recording file in the provider set on the entry.
     *
     * @param file file object containing provider and file information.
     */
    public void saveFile(Entry file) {
        MobileProvider provider = getProvider(file.getProviderType());
        provider.save(file);
    }

    /**
     * Used to move a list of files from source provider to the destination provider.
     *
     * @param files Files objects containing provider and file information.
     * @param destProviderType file destination.
     */
    public void moveFile(List<Entry> files, ProviderType destProviderType) {
        // The destination is looked up once. Entries already in the destination type are skipped.
        // An empty list does nothing, even if the destination is not registered.
        Provider destProvider = getProvider(destProviderType);
        for (Entry file : files) {
            ProviderType srcProviderType = file.getProviderType();
            if (srcProviderType != destProviderType) {
                Provider srcProvider = getProvider(srcProviderType);
                destProvider.move(srcProvider, file);
            }
        }
    }

    /**
     * Used to move a file from source provider to the destination provider.
     *
     * @param file File object containing provider and file information.
     * @param destProviderType file destination.
     */
    public void moveFile(Entry file, ProviderType destProviderType) {
        ProviderType srcProviderType = file.getProviderType();
        if (srcProviderType != destProviderType) {
            Provider srcProvider = getProvider(file.getProviderType());
            Provider destProvider = getProvider(destProviderType);
            destProvider.move(srcProvider, file);
        }
    }

    /**
     * Used to delete a list of files.
     *
     * @param files File objects containing provider and file information.
     */
    public void deleteFile(List<Entry> files) {
        // Every entry is resolved to its own provider, so one list may mix storage types.
        for (Entry file : files) {
            getProvider(file.getProviderType()).delete(file);
        }
    }

    /**
     * Used to delete a file.
     *
     * @param file File object containing provider and file information.
     */
    public void deleteFile(Entry file) {
        getProvider(file.getProviderType()).delete(file);
    }

    /**
     * Used to share a list of files.
     *
     * @param activity An activity to call the picker
     * @param files Files objects containing provider and file information.
     */
    public void shareFile(Activity activity, List<Entry> files) {
        ShareFile shareRequest = new ShareFile(activity, files);
        shareRequest.start();
    }

    /**
     * Used to rename an existing file.
     *
     * @param file File to be modified.
     * @param newFileName File name to be the new name.
     */
    public void renameFile(Entry file, String newFileName) {
        getProvider(file.getProviderType()).rename(file, newFileName);
    }

    /**
     * Will start the Wind filtering algorithm on the source file.
     *
     * @param srcFile the file to be filtered.
     */
    public void filterFile(Entry srcFile) {
        // A null entry is ignored. A non-null entry must carry a registered provider type.
        if (srcFile != null) {
            getProvider(srcFile.getProviderType()).applyFilter(srcFile);
        }
    }

    /**
     * Will start the file normalization.
     *
     * @param srcFile the file to be normalized.
     */
    public void normalizeFile(Entry srcFile) {
        if (srcFile != null) {
            getProvider(srcFile.getProviderType()).normalize(srcFile);
        }
    }

    /**
     * Will start the Crop operation on the source file.
     *
     * @param srcFile the file to be cropped.
     * @param from time to start Crop.
     * @param to time to end Crop.
     */
    public void cropFile(Entry srcFile, double from, double to) {
        if (srcFile != null) {
            getProvider(srcFile.getProviderType()).crop(srcFile, from, to);
        }
    }

    /**
     * A null entry is ignored. The retry is queued on the RETRY queue of the entry's own provider.
     */
    public void retry(Entry entry) {
        if (entry != null) {
            getProvider(entry.getProviderType()).retry(entry);
        }
    }

    @IntRange(from = 0, to = MAX_PROGRESS)
    public int getRequestProgress(int requestId) {
        // If several queues report the id, the last one visited wins, and HashMap iteration order
        // is unspecified. Values above the cap are clamped, so 130 becomes 100.
        int progress = MAX_PROGRESS;
        for (RequestQueue queue : mQueues.values()) {
            if (queue.hasId(requestId)) {
                progress = queue.getRequestProgress(requestId);
            }
        }
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        return progress;
    }

    /**
     * The queue that owns an id is not tracked, so every queue is asked to cancel it.
     */
    public void cancelRequest(int requestId) {
        for (RequestQueue queue : mQueues.values()) {
            queue.cancelRequest(requestId);
        }
    }

    public ParcelFileDescriptor getFileDescriptor(Entry file) {
        MobileProvider provider = getProvider(file.getProviderType());
        return provider.getFileDescriptor(file);
    }

    public InputStream getInputStream(Entry entry) {
        Provider provider = getProvider(entry.getProviderType());
        return provider.getInputStream(entry);
    }

    public OutputStream getOutputStream(Entry entry) {
        Provider provider = getProvider(entry.getProviderType());
        return provider.getOutputStream(entry);
    }

    /**
     * List order sets the order of refresh() and which provider getProvider finds first for a
     * type. All three providers share one MobileRequestOperations and the same queue map.
     */
    private void initProviders(Context context) {
        MobileRequestOperations operations = new MobileRequestOperations(context);
        // Internal Local storage
        mProviders.add(new MobileProvider(context, new InternalPublicProvider(context),
                                          mQueues, operations));

        // Internal private storage
        mProviders.add(new MobileProvider(context, new InternalPrivateProvider(context),
                                          mQueues, operations));

        // External storage
        mProviders.add(new MobileProvider(context, new SdCardProvider(context),
                                          mQueues, operations));
    }

}
