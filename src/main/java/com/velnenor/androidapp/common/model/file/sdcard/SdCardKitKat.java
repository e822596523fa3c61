/*
 * Acts as the SD card implementation that SdCardModelFactory selects on KitKat devices: every file
 * operation fails, while the status queries report that no card is present. The stream and uri
 * methods throw FileNotFoundException. Listing, path lookup, delete, rename, create and onCreate
 * throw FileManagerException, all with the same message.
 */
package com.velnenor.androidapp.common.model.file.sdcard;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD Card Implementation for KitKat, where SD card access is not supported.
 */
public class SdCardKitKat implements SdCardInterface {

    public SdCardKitKat() {
    }

    @Override
    public InputStream getInputStream(final String fileName) throws FileNotFoundException {
        throw new FileNotFoundException("SD Card not Supported");
    }

    @Override
    public OutputStream getOutputStream(final String fileName, final String mimeType)
            throws FileNotFoundException {
        throw new FileNotFoundException("SD Card not Supported");
    }

    @Override
    public Cursor listFiles(final String model) throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    @Override
    public String getFilePath(final String fileName, final String modelName, final String mimeType)
            throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    @Override
    public boolean deleteFile(final String path, final String fileName)
            throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    @Override
    public Cursor renameFile(final String path, final String fileName, final String newFileName)
            throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    /**
     * Returns 0 instead of throwing, matching getFileSize's 0 and isAvailable's UNAVAILABLE.
     */
    @Override
    public long getSpaceAvailable() {
        return 0;
    }

    /**
     * Unlike the queries, this throws; SdCardStorage.onCreateModel catches the
     * FileManagerException, but SdCardStorage.onCreate passes it on to its caller.
     */
    @Override
    public boolean onCreate() throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    @Override
    public long getFileSize(final String fileName) {
        return 0;
    }

    /**
     * Always UNAVAILABLE, regardless of model; PENDING and AVAILABLE are never returned.
     */
    @Override
    public StorageState isAvailable(final String model) {
        return StorageState.UNAVAILABLE;
    }

    @Override
    public Cursor createFile(@NonNull final String fileName, final String mimetype,
            @NonNull final InputStream stream) throws FileManagerException {
        throw new FileManagerException("SD Card not Supported");
    }

    /**
     * Returns false unconditionally, consistent with isAvailable.
     */
    @Override
    public boolean sdCardPathExists() {
        return false;
    }

    @Override
    public Uri getFileUri(final String fileName, final String mimeType)
            throws FileNotFoundException {
        throw new FileNotFoundException("SD Card not Supported");
    }

}
