/*
 * Exposes the app's public internal storage through the shared provider contract, forwarding each
 * operation to the internal public model from AuReApp.getModel() and converting its IOException or
 * FileManagerException into ProviderException. Cursors from the model are turned into entries
 * tagged PUBLIC by ProviderAdapter and closed in finally blocks. Delete and rename scan the file's
 * resolved path for a content Uri and delete that Uri through the context's content resolver after
 * the model has changed the file. Authentication returns null, unlink does nothing, and the
 * storage is reported as available.
 */
package com.velnenor.androidapp.audiorecorder.provider.local.internalpublic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.provider.local.ProviderAdapter;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;
import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides access to internal public storage.
 */
public class InternalPublicProvider implements ProviderInterface {

    /**
     * Used to scan paths through ProviderAdapter and to delete content Uris through its resolver.
     */
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context Context
     */
    public InternalPublicProvider(final Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ProviderType getProviderType() {
        return ProviderType.PUBLIC;
    }

    @Override
    @NonNull
    public InputStream getInputStream(@NonNull final Entry entry) throws ProviderException {
        try {
            // Model failures are rethrown with a fixed message and without the original exception
            // attached.
            return AuReApp.getModel().getInternalPublicModel().getInputStream(entry);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    @Override
    @NonNull
    public OutputStream getOutputStream(@NonNull Entry file) throws ProviderException {
        try {
            return AuReApp.getModel().getInternalPublicModel().getOutputStream(file);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file outputstream");
        }
    }

    @Override
    public void listFiles(@NonNull final List<Entry> files) throws ProviderException {
        Cursor cursor = null;
        try {
            // When the model returns null the loop never runs and the list stays unchanged.
            cursor = AuReApp.getModel().getInternalPublicModel().listFiles();
            // Entries are added to whatever the caller's list already holds; it is not cleared.
            while (cursor != null && cursor.moveToNext()) {
                final Entry entry = ProviderAdapter.toEntry(cursor, getProviderType());
                // Rows ProviderAdapter cannot convert yield null and are left out.
                if (entry != null) {
                    files.add(entry);
                }
            }
        } catch (final IOException e) {
            throw new ProviderException("Error on list files");
        } finally {
            if (cursor != null) {
                // Runs on both the success and the exception path, so the cursor is not left open.
                cursor.close();
            }
        }
    }

    @Override
    @NonNull
    public FileLocation retrieveFileLocation(@NonNull final Entry file)
            throws ProviderException {
        final FileLocation location = new FileLocation();

        try {
            // Only the entry's name is used to find the path.
            final String path = AuReApp.getModel().getInternalPublicModel().
                    getFilePath(file.getName());
            location.setUrl(path);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }

        return location;
    }

    @Override
    public void deleteFile(@NonNull final Entry file) throws ProviderException {
        try {
            // The Uri is fetched before the model deletes the file, and the resolver row is
            // removed only afterwards and only when a Uri was found.
            final Uri fileContentUri = scanFile(file);
            AuReApp.getModel().getInternalPublicModel().deleteFile(file);
            if (fileContentUri != null) {
                mContext.getContentResolver().delete(fileContentUri, null, null);
            }
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Failed to delete file");
        }
    }

    @Override
    public Entry renameFile(@NonNull final Entry file, @NonNull final String destination)
            throws ProviderException {
        try {
            // Here the scan happens before renaming, using the original path.
            Uri fileContentUri = scanFile(file);
            // Without a content Uri the rename is refused and the file keeps its name.
            if (fileContentUri == null) {
                throw new ProviderException("Failed to rename file");
            }
            Entry newEntry = AuReApp.getModel().getInternalPublicModel().rename(file, destination);

            // Removes the row for the old path once the model has renamed the file.
            mContext.getContentResolver().delete(fileContentUri, null, null);

            return newEntry;
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Failed to rename file");
        }
    }

    @Override
    public Uri scanFile(@NonNull final Entry file) throws ProviderException {
        final FileLocation fileLocation = retrieveFileLocation(file);
        // Unlike the private provider, no constraint check runs before the scan.
        return ProviderAdapter.scanFile(mContext, fileLocation.getUrl());
    }

    @Override
    @NonNull
    public DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getInternalPublicModel().getDiskSpaceInfo();
    }

    @Override
    public long getFileSize(@NonNull Entry file) throws ProviderException {
        return AuReApp.getModel().getInternalPublicModel().getFileSize(file);
    }

    @Override
    public StorageState getState() {
        // Returned without checking the storage.
        return StorageState.AVAILABLE;
    }

    @Override
    public Account startAuthentication() throws ProviderException {
        // No account is involved, so authentication yields null.
        return null;
    }

    @Override
    @Nullable
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public Account finishAuthentication(Intent data) throws ProviderException {
        return null;
    }

    @Override
    public void unlink() throws ProviderException {

    }

    @Override
    public Entry createFile(Entry entry, InputStream is, long length)
            throws ProviderException {
        Cursor cursor = null;
        Entry result = null;
        try {
            // The model stores the stream and returns a cursor describing the new file; the length
            // argument is not forwarded.
            cursor = AuReApp.getModel().getInternalPublicModel().saveFile(entry, is);
            // A cursor that cannot be converted gives a null result, which is returned as is.
            result = ProviderAdapter.toEntry(cursor, getProviderType());
        } catch (FileManagerException e) {
            // The model's exception is kept as the cause here.
            throw new ProviderException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    @NonNull
    public ParcelFileDescriptor getFileDescriptor(@NonNull final Entry entry)
            throws ProviderException {
        try {
            final FileLocation location = retrieveFileLocation(entry);
            // The path is opened read-write; if it does not exist, FileNotFoundException is
            // wrapped in ProviderException.
            final ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(
                    new File(location.getUrl()), ParcelFileDescriptor.MODE_READ_WRITE);
            return fileDescriptor;
        } catch (FileNotFoundException e) {
            throw new ProviderException(e);
        }
    }

    @Override
    @NonNull
    public Uri getUri(@NonNull final Entry entry) throws ProviderException {
        try {
            return AuReApp.getModel().getInternalPublicModel().getUri(entry);
        } catch (IOException | FileManagerException e) {
            // Both I/O and file-manager failures keep their original exception as the cause.
            throw new ProviderException(e);
        }
    }
}
