/*
 * Exposes the app's private internal storage through the shared provider contract by handing each
 * file operation to the internal private model from AuReApp.getModel() and turning its IOException
 * or FileManagerException into ProviderException. Listing and creation read rows from a model
 * cursor, convert them with ProviderAdapter.toEntry tagged as PRIVATE, and close the cursor in a
 * finally block. Delete and rename resolve the file's path, scan it through ProviderAdapter for a
 * content Uri, and remove that Uri through the context's content resolver. Authentication methods
 * return null, unlink does nothing, and the state is reported as available.
 */
package com.velnenor.androidapp.audiorecorder.provider.local.internalprivate;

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
 * Provides access to internal private storage.
 */
public class InternalPrivateProvider implements ProviderInterface {

    /**
     * Used only to scan paths through ProviderAdapter and to reach the content resolver when
     * removing a scanned Uri.
     */
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context Context
     */
    public InternalPrivateProvider(final Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public ProviderType getProviderType() {
        return ProviderType.PRIVATE;
    }

    @Override
    @NonNull
    public InputStream getInputStream(@NonNull final Entry file) throws ProviderException {
        try {
            // Any model failure becomes a ProviderException with a fixed message, so callers see
            // no distinction between I/O and file-manager errors.
            return AuReApp.getModel().getInternalPrivateModel().getInputStream(file);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    @Override
    @NonNull
    public OutputStream getOutputStream(@NonNull final Entry file) throws ProviderException {
        try {
            return AuReApp.getModel().getInternalPrivateModel().getOutputStream(file);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file outputstream");
        }
    }

    @Override
    public void listFiles(@NonNull final List<Entry> files) throws ProviderException {
        Cursor cursor = null;
        try {
            // A null cursor is treated like an empty one, because the loop condition fails at once
            // and the list is left as it was.
            cursor = AuReApp.getModel().getInternalPrivateModel().listFiles();
            // Results are appended to the caller's list without clearing it first, so calling
            // twice with the same list yields duplicates.
            while (cursor != null && cursor.moveToNext()) {
                final Entry entry = ProviderAdapter.toEntry(cursor, getProviderType());
                // Rows that ProviderAdapter cannot turn into an Entry come back as null and are
                // skipped.
                if (entry != null) {
                    files.add(entry);
                }
            }
        } catch (final IOException e) {
            throw new ProviderException("Error on list files");
        } finally {
            // Closing here releases the cursor on success and when an exception is thrown.
            if (cursor != null) {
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
            // The path is looked up from the entry's name alone, so two entries with the same name
            // resolve to the same location.
            final String path = AuReApp.getModel().getInternalPrivateModel().getFilePath(
                    file.getName());
            location.setUrl(path);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }

        return location;
    }

    @Override
    public void deleteFile(@NonNull final Entry file) throws ProviderException {
        try {
            // The content Uri is looked up while the file is still in place, then the file is
            // deleted, then the Uri row is removed; a null Uri means only the file is deleted.
            final Uri fileContentUri = scanFile(file);
            AuReApp.getModel().getInternalPrivateModel().deleteFile(file);
            if (fileContentUri != null) {
                mContext.getContentResolver().delete(fileContentUri, null, null);
            }
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on delete file");
        }
    }

    @Override
    public Entry renameFile(@NonNull final Entry file, @NonNull final String destination)
            throws ProviderException {
        Entry newEntry;
        try {
            // The rename happens first; the scan that follows uses the original entry, so the Uri
            // it finds is derived from the old name's path.
            newEntry = AuReApp.getModel().getInternalPrivateModel().rename(file, destination);
            Uri fileContentUri = scanFile(file);
            if (fileContentUri != null) {
                mContext.getContentResolver().delete(fileContentUri, null, null);
            }
        } catch (IOException | FileManagerException e) {
            throw new ProviderException("Error on rename file");
        }

        return newEntry;
    }

    @Override
    public Uri scanFile(@NonNull final Entry file) throws ProviderException {
        // Errors from resolving the path propagate as ProviderException before checkConstraints or
        // the scan run.
        final FileLocation fileLocation = retrieveFileLocation(file);
        AuReApp.getModel().getInternalPrivateModel().checkConstraints();
        return ProviderAdapter.scanFile(mContext, fileLocation.getUrl());
    }

    @Override
    @NonNull
    public DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        return AuReApp.getModel().getInternalPrivateModel().getDiskSpaceInfo();
    }

    @Override
    public long getFileSize(@NonNull Entry file) throws ProviderException {
        return AuReApp.getModel().getInternalPrivateModel().getFileSize(file);
    }

    @Override
    public StorageState getState() {
        // Reported as available without checking the storage.
        return StorageState.AVAILABLE;
    }

    @Override
    public Account startAuthentication() throws ProviderException {
        // This provider needs no sign-in, so every authentication call returns null.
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
            // The model writes the stream and returns a cursor for the saved file; length is not
            // passed to it.
            cursor = AuReApp.getModel().getInternalPrivateModel().saveFile(entry, is);
            // May return null if the cursor cannot be converted, and that null is returned to the
            // caller.
            result = ProviderAdapter.toEntry(cursor, getProviderType());
        } catch (FileManagerException e) {
            // Unlike the other methods, the model's exception is kept as the cause.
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
            // Opens the resolved path for reading and writing; a missing file raises
            // FileNotFoundException, which is wrapped.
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
            return AuReApp.getModel().getInternalPrivateModel().getUri(entry);
        } catch (IOException | FileManagerException e) {
            throw new ProviderException(e);
        }
    }
}
