/*
 * Reconciles the audio files a storage provider lists with the entries already stored for that
 * provider, and reports deletions and newly found recordings through RequestOperations. execute
 * drives one pass. First, sync removes from the listing the file being recorded, files with
 * running operations and files already known, and it collects the URIs of known entries that are
 * no longer listed. Then retrieveData reads audio metadata for the files that remain. Files with
 * invalid metadata go through recoverFile, which queues them in mUpdatedEntries for a second read
 * in the same pass. Reports go out through flush, which empties the lists it reports so nothing is
 * sent twice.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfoFactory;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.media.recover.Recover;
import com.velnenor.androidapp.audiorecorder.shared.media.recover.RecoverFactory;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncFolder extends ProviderRequest {

    /**
     * Separator for the URI string.
     */
    public static final String URI_SEPARATOR = "://";

    /**
     * Entries handed to a Recover during this request; execute reads them again after the first
     * metadata pass.
     */
    private final List<Entry> mUpdatedEntries;

    /**
     * Constructor.
     *
     * @param client the Provider.
     */
    public SyncFolder(Provider client) {
        super(client);
        Entry entry = new Entry();
        entry.setProviderType(client.getProviderType());
        mUpdatedEntries = new ArrayList<>();
    }

    @Override
    protected boolean execute() {
        // Renames the current thread to the simple class name, SyncFolder for this class.
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean result = false;
        List<Entry> files = new ArrayList<>();
        List<String> removedUris = new ArrayList<>();
        List<Entry> recoveredEntries = new ArrayList<>();
        try {
            RequestOperations operations = getRequestOperations();
            // If this throws a ProviderException, the pass ends before any listing and false is
            // returned.
            operations.checkNetworkRequirements(getProviderType());

            StorageState storageState = getProviderInterface().getState();
            // Only AVAILABLE or PENDING storage is scanned; any other state returns false without
            // reporting anything.
            if (storageState == StorageState.AVAILABLE || storageState == StorageState.PENDING) {

                getProviderInterface().listFiles(files);
                // Must run before retrieveData, because it strips files that are known or in use
                // so that only new files get their audio read.
                sync(files, removedUris);
                retrieveData(files);

                // recoverFile filled mUpdatedEntries during the previous call; copying them lets
                // retrieveData read the repaired files and clear only the copy.
                recoveredEntries.addAll(mUpdatedEntries);
                retrieveData(recoveredEntries);

                flush(files, removedUris);
                result = true;
            }

        } catch (ProviderAuthenticationException e) {
            // Authentication failures are reported for this provider type, and the result stays
            // false.
            getRequestOperations().onUnauth(getProviderType());
        } catch (ProviderException e) {
        }
        return result;
    }

    /**
     * Matches a stored entry against the listed files by equals. A match means the file still
     * exists, so it is dropped from the new-file list; no match means it is gone, so its URI is
     * queued as removed. A null entry is ignored.
     */
    private void removeItem(Entry entry, List<Entry> files, List<String> removedFiles) {
        if (entry != null) {
            boolean result = files.remove(entry);
            if (!result) {
                removedFiles.add(entry.getUri());
            }
        }
    }

    /**
     * Leaves in files only the listed files unknown to the entry store, and collects the URIs of
     * stored entries missing from the listing. Example: listing {a, b, c} and stored {b, d} leave
     * files as {a, c} and add d's URI to removedFiles.
     */
    private void sync(List<Entry> files, List<String> removedFiles) {
        RequestOperations operations = getRequestOperations();
        Entry recordingEntry = operations.getEntryOnRecord();
        Cursor cursor = operations.getEntries(getProviderType());
        try {
            //if we're recording, we don't want to process that
            files.remove(recordingEntry);
            // Files with running operations are skipped so they are not reported while in
            // progress.
            removeOperationEntries(files, operations);
            while (cursor != null && cursor.moveToNext()) {
                Entry entry = operations.toEntry(cursor);
                removeItem(entry, files, removedFiles);
            }
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even if toEntry throws.
                cursor.close();
            }
        }
        //report the removed entries right away
        flush(null, removedFiles);
    }

    private void removeOperationEntries(List<Entry> files, RequestOperations operations) {
        List<String> uris = operations.getRunningOperationsUris();
        for (String uri : uris) {
            Entry entry = fromUri(uri);
            files.remove(entry);
        }
    }

    @NonNull
    private Entry fromUri(String uri) {
        String[] parsedUri = uri.split(URI_SEPARATOR);
        String provider = parsedUri[0];
        String name = parsedUri[1];
        Entry entry = new Entry();
        entry.setProviderType(ProviderType.valueOf(provider));
        entry.setName(name);
        return entry;
    }

    /**
     * Reads the location and size of each non-null entry, builds its AudioInfo and hands it to
     * addFile. An authentication failure stops the loop and is reported, while other provider
     * errors just stop it. Whatever was processed is flushed, then the input list is emptied.
     */
    private void retrieveData(List<Entry> files) {
        List<Entry> processedFiles = new ArrayList<>();
        AudioInfoFactory factory = new AudioInfoFactory();
        try {
            for (Entry entryFile : files) {
                if (entryFile != null) {
                    FileLocation fileLocation = getProviderInterface()
                            .retrieveFileLocation(entryFile);
                    long fileSize = getProviderInterface().getFileSize(entryFile);
                    AudioInfo audioInfo = factory.create(getContext(), fileLocation,
                            entryFile.getName(), fileSize, entryFile.getTimestamp());

                    addFile(entryFile, audioInfo, processedFiles);
                }
            }
        } catch (ProviderAuthenticationException e) {
            getRequestOperations().onUnauth(getProviderType());
        } catch (ProviderException e) {
        }
        flush(processedFiles, null);
        files.clear();
    }

    private void flush(List<Entry> files, List<String> removedUris) {
        RequestOperations operations = getRequestOperations();
        if (removedUris != null) {
            for (String uri : removedUris) {
                if (uri != null) {
                    operations.onEntryDeleted(uri);
                }
            }
            // Emptied after reporting so a later flush of the same list sends no duplicates.
            removedUris.clear();
        }
        if (files != null) {
            for (Entry file : files) {
                // Entries without a format or with zero duration are not reported as created;
                // addFile sets both only from a valid AudioInfo.
                if (file != null && file.getFormat() != null && file.getDuration() > 0) {
                    operations.onEntryCreated(file);
                }
            }
            files.clear();
        }
    }

    private void addFile(Entry entryFile, AudioInfo audioInfo,
            List<Entry> processedFiles) throws ProviderException {

        // Missing or invalid metadata sends the file to recovery instead of the processed list.
        if (audioInfo == null || !audioInfo.isValid()) {
            recoverFile(audioInfo, entryFile);
        } else {
            entryFile.setChannels(audioInfo.getChannels());
            entryFile.setDuration(audioInfo.getDuration());
            entryFile.setFormat(audioInfo.getAudioFormat());

            getProviderInterface().scanFile(entryFile);

            processedFiles.add(entryFile);
            // Reports in batches: adding the sixth entry makes the size 6, which is greater than
            // 5, so the batch is flushed and the list emptied.
            if (processedFiles.size() > 5) {
                flush(processedFiles, null);
            }
        }
    }

    /**
     * Tries to recover the content of the file. As a result we could have a valid file, we store
     * that file on the mUpdatedEntries
     * @param audioInfo
     *          {@link AudioInfo} with corrupted information.
     * @param entry
     *          of the corrupted file, in order to open the file descriptor.
     * @throws ProviderException if the file could not be opened.
     */
    protected void recoverFile(AudioInfo audioInfo, Entry entry) throws ProviderException {
        // With a null audioInfo no format is known, so no recovery is attempted and the entry is
        // left out.
        if (audioInfo != null) {
            Recover recover = RecoverFactory.create(audioInfo.getAudioFormat());
            ParcelFileDescriptor pfd = getProviderInterface().getFileDescriptor(entry);

            SeekableChannel fileChannel;
            try {
                fileChannel = new SeekableChannel(pfd);
            } catch (IOException e) {
                // Rethrown as a ProviderException, which ends the caller's retrieveData loop.
                throw new ProviderException(e);
            }

            if (recover != null) {
                try {
                    recover.prepare(fileChannel, audioInfo);
                    recover.recover();
                } catch (IOException e) {
                } finally {
                    try {
                        // Released in finally so it runs after both a successful and a failed
                        // recovery.
                        recover.release();
                    } catch (IOException e) {
                        //Cant do anything
                    }
                }

                // Queued for the second read in execute whether or not recover() threw.
                mUpdatedEntries.add(entry);
            } else {
                try {
                    // No Recover exists for this format, so the descriptor opened above is closed
                    // here.
                    pfd.close();
                } catch (IOException e) {
                    //Cant do anything
                }
            }
        }
    }

}
