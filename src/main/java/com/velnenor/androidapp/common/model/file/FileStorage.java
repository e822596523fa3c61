package com.velnenor.androidapp.common.model.file;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.Model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract class to represent local file storage.
 * <p />
 * All subclasses can use the methods to store and retrieve files on their storage. Usage is like
 * any other {@link Model}.
 * <p />
 */
public abstract class FileStorage extends Model {

    /**
     * Every call passes this storage so the manager resolves the base folder from getStorageType.
     */
    private final FileManager mFileManager;

    /**
     * The FileStorage constructor.
     *
     * @param context     The Context.
     * @param fileManager The manager for which the read model belongs to.
     */
    public FileStorage(Context context, FileManager fileManager) {
        super(fileManager);
        mFileManager = fileManager;
    }

    /**
     * Returns the uri to this model.
     *
     * @param path The uri path to append.
     * @return The uri path specific for this model.
     */
    protected Uri getUri(String path) {
        // path is appended as already encoded, so slashes stay separators: a base ending in /m
        // with path "x/y" gives /m/x/y.
        return Uri.withAppendedPath(getUri(), path);
    }

    /**
     * Returns the uri to this model.
     *
     * @param path The uri path to the folder.
     * @param name The file name.
     * @return The uri path specific for this model, including given path.
     */
    protected Uri getUri(String path, String name) {
        return Uri.withAppendedPath(getUri(path), name);
    }

    /**
     * Return the file.
     * @param uri The uri to get file for.
     * @return The file, or null if the uri does not belong to this storage.
     * @throws IOException If file operation fails
     * @throws FileManagerException If the storage is not available or the version check failed.
     */
    public File getFile(Uri uri) throws IOException, FileManagerException {
        // A uri of another authority yields null; two null authorities count as equal. Only the
        // uri path is used, resolved under the base folder, so it must mirror the folder layout.
        return !TextUtils.equals(uri.getAuthority(), getUri().getAuthority())
                ? null : mFileManager.getFile(this, uri.getPath());
    }

    /**
     * Gets the file.
     *
     * @param path     The path.
     * @param filename The filename.
     * @return the file.
     * @throws IOException If there is an IO error.
     */
    protected File getFile(String path, String filename) throws IOException, FileManagerException {
        // Makes sure the folder exists so the returned file can be created at once; the
        // createFolder result is not checked.
        mFileManager.createFolder(this, path);
        return mFileManager.getFile(this, path, filename);
    }

    /**
     * Creates an empty file and notifies observers.
     *
     * @param path     The path.
     * @param filename The filename.
     * @return The filename for the created file if the creation was successful.
     * @throws IOException If the creation of the file failed due to an IO error.
     */
    protected String createEmptyFile(String path, String filename)
            throws IOException, FileManagerException {
        // Observers are notified only for a newly created file; null comes back when it already
        // existed.
        String fullPath = mFileManager.createEmptyFile(this, path, filename);
        if (!TextUtils.isEmpty(fullPath)) {
            addNotifyChange(getUri(path, filename));
        }
        return fullPath;
    }

    /**
     * Creates a new file and notifies observers.
     *
     * @param path     The path.
     * @param filename The filename.
     * @param is       InputStream that hosts the data to be written to the file.
     * @param append   Boolean that is true if it should be appended to the file, false if it should
     *                 be overwritten.
     * @throws IOException If storage is unavailable or folder creation failed.
     */
    protected void createFile(String path, String filename, InputStream is, boolean append)
            throws IOException, FileManagerException {
        mFileManager.createFile(this, path, filename, is, append);
        addNotifyChange(getUri(path, filename));
    }

    /**
     * Deletes a specified file and notifies observers.
     *
     * @param path     The path relative to the model the file is located.
     * @param filename The filePath to the file.
     * @throws IOException If the deletion failed, or if the version check failed.
     */
    protected void deleteFile(String path, String filename) throws IOException {
        try {
            // A false result, also for a file that does not exist, becomes an IOException;
            // FileManagerException is wrapped as the cause.
            if (mFileManager.deleteFile(this, path, filename)) {
                addNotifyChange(getUri(path, filename));
            } else {
                throw new IOException();
            }
        } catch (FileManagerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Rename a specified file and notifies observers on succes.
     *
     * @param path        The path relative to the model the file is located.
     * @param filename    The name of the file.
     * @param newFileName The new name of the file.
     * @throws IOException If the rename failed, or if the version check failed.
     */
    protected void rename(String path, String filename, String newFileName) throws IOException {
       try {
           // Observers receive the uri under the new name only.
           if (mFileManager.renameFile(this, path, filename, newFileName)) {
               addNotifyChange(getUri(path, newFileName));
           } else {
               throw new IOException();
           }

       } catch (FileManagerException e) {
           throw new IOException(e);
       }
    }

    /**
     * Tests if a specified file belonging to this model exists.
     *
     * @param path     The path relative to the model the file would belong to.
     * @param filename The filePath to the file.
     * @return True if the file exists, otherwise false.
     */
    protected boolean fileExists(String path, String filename) {
        boolean result;
        try {
            // Any failure to resolve the storage reads as not existing.
            result = mFileManager.fileExists(this, path, filename);
        } catch (IOException | FileManagerException exception){
            result =  false;
        }
        return result;
    }

     /**
     * Gets a folder specified by the relative filePath
     *
     * @param path     The relative filePath to the folder, from the model this belongs.
     * @return A file representing the folder or null if this storage isn't available.
     * @throws IOException If this manager was never initialized or if the mounted partition is not
     *                     available.
     */
    protected File getFolder(String path) throws IOException, FileManagerException {
        return mFileManager.getFolder(this, path);
    }

    /**
     * Creates a new folder specified by the relative filePath and notifies observers.
     *
     * @param path The relative filePath to the new folder, from the model this belongs.
     * @throws IOException If the creation failed, or if the version check failed.
     */
    protected void createFolder(String path) throws IOException {
        try {
            // false also means the folder already existed, so existence is rechecked before
            // treating it as failure.
            if (mFileManager.createFolder(this, path)) {
                addNotifyChange(getUri(path));
            } else if (!folderExists(path)) {
                throw new IOException();
            }
        } catch (FileManagerException e) {
            throw new IOException();
        }
    }

    /**
     * Deletes a folder and notifies observers.
     *
     * @param path The relative filePath to the folder, from the model this belongs.
     * @throws IOException If the deletion failed.
     */
    protected void deleteFolder(String path) throws IOException {
        try {
            // A missing folder counts as success: failure is reported only if the folder still
            // exists afterwards.
            if (mFileManager.deleteFolder(this, path)) {
                addNotifyChange(getUri(path));
            } else if (folderExists(path)) {
                throw new IOException();
            }
        } catch (FileManagerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Tests if a specified folder belonging to this model exists.
     *
     * @param path The relative filePath to the folder, from the model this belongs.
     * @return True if the folder exists, otherwise false.
     */
    protected boolean folderExists(String path) {
        boolean result;
        try {
            result = mFileManager.folderExists(this, path);
        } catch (IOException | FileManagerException exception){
            result =  false;
        }
        return result;
    }

    /**
     * Should be implemented by subclass. Should return the type of media.
     * @return the storage type.
     */
    protected abstract FileManager.StorageType getStorageType();



    /**
     * Remember to call super when overriding this method.
     */
    @Override
    public void onDeleteModel() {
        try {
            // The model name is the top-level folder of this model. Failures are ignored so the
            // model callback always completes.
            deleteFolder(getModelName());
        } catch (IOException ignore) {
        }
    }

    /**
     * Remember to call super when overriding this method.
     */
    @Override
    public void onCreateModel() {
        try {
            // Same folder as onDeleteModel removes; an existing folder is accepted.
            createFolder(getModelName());
        } catch (IOException ignore) {
        }
    }

    /**
     * Calculates a sample size.
     *
     * @param options The bitmap options.
     * @param reqW The request width.
     * @param reqH The request height.
     * @return The sample size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqW,
            int reqH) {
        // Expects outWidth and outHeight already filled in. Returns 1 when the image fits within
        // both requested sizes.
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqH || width > reqW) {

            // Both hold the full ratio of image size to requested size. Example: 4000x3000
            // requested as 1000x1000 gives 3.0 and 4.0, so 4 is used.
            final float heightRatio = (float) height / (float) reqH;
            final float widthRatio = (float) width / (float) reqW;

            if (heightRatio > widthRatio) {
                inSampleSize = Math.round(heightRatio);
            } else {
                inSampleSize = Math.round(widthRatio);
            }

            // The rounded ratio n becomes 2^round(log2(n)), the nearest power of two: 2 gives
            // 2, 3 and 4 give 4, 9 gives 8.
            double power = (int) Math.round(Math.log(inSampleSize) / Math.log(2));

            inSampleSize = (int) Math.round(Math.pow(2, power));
        }
        return inSampleSize;
    }
}
