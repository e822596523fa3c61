/*
 * Adapts the app's SD-card storage to the provider interface. Each call looks up the storage
 * object through the application model and turns the entry's name or extension into what the
 * storage expects. Storage failures are wrapped as ProviderException. Extensions are mapped to
 * MIME types through MimeTypeMap before files are created, located or opened. Cursors returned by
 * the storage become entries through ProviderAdapter and are closed in finally blocks. Resolving a
 * file location also saves its filesystem path in the settings, so scanFile, deleteFile and
 * getFileDescriptor all update that setting as a side effect.
 */
package com.velnenor.androidapp.audiorecorder.provider.local.sdcard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.provider.local.ProviderAdapter;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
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
 * The SDCard provider class
 */
public class SdCardProvider implements ProviderInterface {

    /**
     * Both thresholds go into every DiskSpaceInfo this provider returns, together with the
     * storage's current available space; LOW_FREE_SPACE is the larger of the two, by 10485760.
     */
    private static final long MIN_FREE_SPACE = 104857600L;
    private static final long LOW_FREE_SPACE = 115343360L;

    /**
     * Prefix that getActualPath puts in front of paths rebuilt from document uris.
     */
    private static final String STORAGE_ROOT = "/storage/";

    private final Context mContext;

    /**
     * Constructor for SdCardProvider class.
     */
    public SdCardProvider(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ProviderType getProviderType() {
        return ProviderType.SDCARD;
    }

    @NonNull
    @Override
    public InputStream getInputStream(@NonNull Entry entry) throws ProviderException {
        try {
            // Files are looked up by entry name only, and the IOException is reported without its
            // cause.
            return AuReApp.getModel().getSdCardStorage().getInputStream(entry.getName());
        } catch (IOException e) {
            throw new ProviderException("Error on retrieve file inputstream");
        }
    }

    @NonNull
    @Override
    public OutputStream getOutputStream(@NonNull Entry entry) throws ProviderException {
        try {
            String extension = entry.getExtension();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // getMimeTypeFromExtension gives null for an unknown or null extension, and that null
            // is passed on to the storage as it is.
            String mimeType = mime.getMimeTypeFromExtension(extension);
            return AuReApp.getModel().getSdCardStorage().getOutputStream(entry.getName(), mimeType);
        } catch (FileNotFoundException e) {
            throw new ProviderException("Error on retrieve file outputstream");
        }
    }

    @Override
    public void listFiles(@NonNull List<Entry> entries) throws ProviderException {
        Cursor cursor = null;
        try {
            // A null cursor yields no entries rather than an error. Rows that ProviderAdapter
            // turns into null are skipped. The caller's list is appended to, never cleared.
            cursor = AuReApp.getModel().getSdCardStorage().listFiles();
            while (cursor != null && cursor.moveToNext()) {
                final Entry entry = ProviderAdapter.toEntry(cursor, getProviderType());
                if (entry != null) {
                    entries.add(entry);
                }
            }
        } catch (IOException | FileManagerException e) {
            // Failures while listing are reported as an authentication exception, not as a plain
            // ProviderException.
            throw new ProviderAuthenticationException("Error on list files");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @NonNull
    @Override
    public FileLocation retrieveFileLocation(@NonNull Entry entry) throws ProviderException {
        FileLocation fileLocation = new FileLocation();
        try {
            String extension = entry.getExtension();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension);
            String path = AuReApp.getModel().getSdCardStorage().getFilePath(entry.getName(),
                    mimeType);
            // An empty path leaves the returned location without a url; scanFile and
            // getFileDescriptor treat that as an error.
            if (!TextUtils.isEmpty(path)) {
                fileLocation.setUrl(path);
                Uri uri = Uri.parse(path);
                // Side effect: each time a location is resolved, its filesystem path is saved as
                // the external file location in settings.
                AuReApp.getModel().getSettingsModel()
                        .setExternalFileLocation(getActualPath(uri));
            }
        } catch (FileManagerException e) {
            throw new ProviderException("Error on retrieve file location");
        }

        return fileLocation;
    }

    @Override
    public void deleteFile(@NonNull Entry entry) throws ProviderException {
        try {
            // The media-store uri is obtained before the storage delete, because scanFile resolves
            // the location through the storage by name. That media-store row is then removed as
            // well.
            Uri uri = scanFile(entry);
            AuReApp.getModel().getSdCardStorage().deleteFile(entry.getUri(), entry.getName());
            if (uri != null) {
                mContext.getContentResolver().delete(uri, null, null);
            }
        } catch (FileManagerException e) {
            throw new ProviderException("Error on delete file");
        }
    }

    @Override
    public Entry renameFile(@NonNull Entry entry, @NonNull String newName)
            throws ProviderException {
        Entry newEntry = null;
        Cursor cursor = null;
        try {
            // The rename is keyed by provider id and current name. Only the first returned row is
            // converted, and a null or empty cursor gives a null result.
            cursor = AuReApp.getModel().getSdCardStorage().renameFile(entry.getProviderId(),
                    entry.getName(), newName);
            if (cursor != null && cursor.moveToFirst()) {
                newEntry = ProviderAdapter.toEntry(cursor, getProviderType());
            }
        } catch (FileManagerException e) {
            throw new ProviderException("Error on rename file");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return newEntry;
    }

    @Override
    public Uri scanFile(@NonNull Entry entry) throws ProviderException {
        // Resolving the location here also updates the saved external file location.
        FileLocation location = retrieveFileLocation(entry);
        String url = location.getUrl();
        if (TextUtils.isEmpty(url)) {
            throw new ProviderException("Error on retrieve file location");
        }

        Uri uri = Uri.parse(location.getUrl());
        // The media scan is given the filesystem path from getActualPath, not the raw location
        // url.
        return ProviderAdapter.scanFile(mContext, getActualPath(uri));
    }

    private String getActualPath(Uri uri) {
        String path;
        // On API 21+ the last segment of a document uri holds "volume:relative/path"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, a last segment of "ABCD-1234:Music/rec.m4a" becomes
            // "/storage/ABCD-1234/Music/rec.m4a". Every colon is replaced, not only the first.
            // Below API 21 the whole uri string is used as the path.
            path = STORAGE_ROOT + uri.getLastPathSegment().replace(":", "/");
        } else {
            path = uri.toString();
        }
        return path;
    }

    @NonNull
    @Override
    public DiskSpaceInfo getDiskSpaceInfo() throws ProviderException {
        // The available space is read from the storage on each call, while the two thresholds stay
        // fixed.
        long availableSize = AuReApp.getModel().getSdCardStorage().getSpaceAvailable();
        return new DiskSpaceInfo(MIN_FREE_SPACE, LOW_FREE_SPACE, availableSize);
    }

    @Override
    public long getFileSize(@NonNull Entry entry) throws ProviderException {
        return AuReApp.getModel().getSdCardStorage().getFileSize(entry.getName());
    }

    @Override
    public StorageState getState() {
        // Availability is decided by the storage's own check.
        return AuReApp.getModel().getSdCardStorage().isAvailable();
    }

    @Override
    public Account startAuthentication() throws ProviderException {
        // The SD card needs no account, so the authentication methods return null and unlink does
        // nothing.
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
    public Entry createFile(Entry entry, InputStream inputStream, long fileSize)
            throws ProviderException {
        Entry newEntry = null;
        Cursor cursor = null;
        String extension = entry.getExtension();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);
        try {
            cursor = AuReApp.getModel().getSdCardStorage()
                    .createFile(entry.getSimpleName(), mimeType, inputStream);
            while (cursor != null && cursor.moveToNext()) {
                newEntry = ProviderAdapter.toEntry(cursor, getProviderType());
            }
        } catch (FileManagerException e) {
            throw new ProviderException("Error on save file");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return newEntry;
    }

    @NonNull
    @Override
    public ParcelFileDescriptor getFileDescriptor(@NonNull Entry entry) throws ProviderException {
        try {
            FileLocation location = retrieveFileLocation(entry);
            String url = location.getUrl();
            if (TextUtils.isEmpty(url)) {
                // ProviderExceptions thrown inside this try are not caught by the
                // FileNotFoundException handler and reach the caller unchanged.
                throw new ProviderException("File not found");
            }
            ParcelFileDescriptor descriptor;
            Uri uri = Uri.parse(url);
            // Document uris are opened through the content resolver, and anything else is treated
            // as a plain file path. Both are opened read-write.
            if (DocumentFile.isDocumentUri(mContext, uri)) {
                descriptor = mContext.getContentResolver().openFileDescriptor(uri, "rw");
            } else {
                descriptor = ParcelFileDescriptor.open(new File(url), ParcelFileDescriptor.MODE_READ_WRITE);
            }

            if (descriptor != null) {
                return descriptor;
            } else {
                throw new ProviderException("File not found");
            }
        } catch (FileNotFoundException e) {
            throw new ProviderException(e);
        }
    }

    @NonNull
    @Override
    public Uri getUri(@NonNull Entry entry) throws ProviderException {
        String extension = entry.getExtension();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);
        try {
            // ShareFile obtains its uris here, resolved by entry name and the MIME type derived
            // from the extension.
            return AuReApp.getModel().getSdCardStorage().getFileUri(entry.getName(), mimeType);
        } catch (IOException e) {
            throw new ProviderException(e);
        }
    }

}
