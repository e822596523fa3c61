package com.velnenor.androidapp.common.model.file.sdcard;

import android.database.Cursor;
import android.net.Uri;

import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Access to the files of the SD card, one implementation per platform version (see
 * {@link SdCardModelFactory}). Cursors have the columns of {@link SdCardStorage#createCursor()}.
 */
public interface SdCardInterface {

    InputStream getInputStream(String fileName) throws FileNotFoundException;

    OutputStream getOutputStream(String fileName, String mimeType) throws FileNotFoundException;

    Cursor listFiles(String model) throws FileManagerException;

    String getFilePath(String fileName, String modelName, String mimeType)
            throws FileManagerException;

    boolean deleteFile(String path, String fileName) throws FileManagerException;

    Cursor renameFile(String path, String fileName, String newFileName)
            throws FileManagerException;

    long getSpaceAvailable();

    /**
     * Prepares the storage, e.g. creates the model folder.
     */
    boolean onCreate() throws FileManagerException;

    long getFileSize(String fileName);

    StorageState isAvailable(String model);

    Cursor createFile(String file, String mimeType, InputStream stream)
            throws FileManagerException;

    boolean sdCardPathExists();

    Uri getFileUri(String fileName, String mimeType) throws FileNotFoundException;
}
