package com.velnenor.androidapp.common.model.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.common.model.ModelManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File manager, manages files and folders on internal and external storage.
 */
@SuppressLint("NewApi")
public class FileManager extends ModelManager {

    /**
     * Enum defining the different types of storages.
     */
    public enum StorageType {
        /**
         * Any value without its own case in getAvailableBaseFolder, INTERNAL and UNDEFINED
         * included, resolves to the app-private folder returned by getDir.
         */
        INTERNAL,
        EXTERNAL_PRIVATE,
        EXTERNAL_SHARED,
        SDCARD_PRIVATE,
        UNDEFINED
    }

    /**
     * Environment variable read only below API level 19 to locate a secondary card; its value is
     * used as the path prefix.
     */
    private static final String ENVIRONMENT = "SECONDARY_STORAGE";
    private static final String FILE_NAME = "files";
    private static final String PRIVATE_PATH = "/Android/data/com.velnenor.androidapp.audiorecorder";
    /**
     * Size in bytes of both the copy buffer and the BufferedOutputStream buffer in createFile.
     */
    private static final int BUFFER_SIZE = 16384;

    /**
     * Last resolved base folder. While it is null, the next resolution also runs checkVersion.
     */
    private File mBaseFolder;

    /**
     * The FileManager constructor.
     *
     * @param context The Context to work with.
     * @param name    The FileManager name.
     * @param version The version of the FileManagerModel.
     */
    public FileManager(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Folder named after this manager, created by getDir if absent and private to the app.
     */
    private File getInternalBaseFolder() {
        return getContext().getDir(getName(), Context.MODE_PRIVATE);
    }

    /**
     * App-specific folder on the primary external storage; null when that storage is not
     * available.
     */
    private File getExternalPrivateBaseFolder() {
        return getContext().getExternalFilesDir(null);
    }

    private File getExternalSharedBaseFolder() {
        return Environment.getExternalStorageDirectory();
    }
    /**
     * From API 19 on, takes the last entry of getExternalFilesDirs, which lists the primary volume
     * first. With only one entry, or a null last entry for an unmounted volume, the result is
     * null. Below 19 the path is built as SECONDARY_STORAGE value + PRIVATE_PATH + "/files".
     */
    private File getSdCardPrivateBaseFolder() {
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = getContext().getExternalFilesDirs(null);
            if (dirs.length > 1 && dirs[dirs.length - 1] != null) {
                file = dirs[dirs.length - 1];
            }
        } else {
            String secondSDCard = System.getenv(ENVIRONMENT);
            file = new File(secondSDCard + PRIVATE_PATH, FILE_NAME);
        }
        return file;
    }

    /**
     * External types resolve only while the primary external storage state is MEDIA_MOUNTED,
     * otherwise null. SDCARD_PRIVATE is gated on that same primary state.
     */
    private File getAvailableBaseFolder(StorageType storageType) {
        File baseFolder = null;
        switch (storageType) {
        case EXTERNAL_PRIVATE:
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                baseFolder = getExternalPrivateBaseFolder();
            }
            break;
        case EXTERNAL_SHARED:
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                baseFolder = getExternalSharedBaseFolder();
            }
            break;
        case SDCARD_PRIVATE:
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                baseFolder = getSdCardPrivateBaseFolder();
            }
            break;
        default:
            baseFolder = getInternalBaseFolder();
            break;
        }
        return baseFolder;
    }

    /**
     * Resolves the folder again on every call, so a change of type or mount state takes effect at
     * once. checkVersion runs only when no folder had been resolved before. Throws rather than
     * returning null.
     */
    private File getBaseFolder(StorageType storageType) throws FileManagerException {
        if (mBaseFolder == null) {
            mBaseFolder = getAvailableBaseFolder(storageType);
            if (mBaseFolder != null) {
                checkVersion();
            }
        } else {
            mBaseFolder = getAvailableBaseFolder(storageType);
        }

        if (mBaseFolder == null) {
            throw new FileManagerException("Could not find the specified base folder");
        }
        return mBaseFolder;
    }

    /**
     * Gets a folder in the current base folder specified by the relative path from the base.
     *
     * @param fileStorage The FileStorage
     * @param path        The path relative to the base.
     * @return A folder handle.
     * @throws IOException            If this manager was never initialized or if the external
     *                                storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public File getFolder(FileStorage fileStorage, String path) throws IOException,
            FileManagerException {
        File folder = null;
        // getBaseFolder throws instead of returning null, so storageBase is non-null past this
        // call.
        File storageBase = getBaseFolder(fileStorage.getStorageType());
        if (storageBase != null) {
            // Example: base /data/x and path "a/b" give /data/x/a/b. File collapses the doubled
            // separator when path starts with one.
            folder = new File(storageBase.getAbsolutePath() + File.separator + path);
        }
        return folder;
    }

    /**
     * Checks if a provided folder exists or not.
     *
     * @param fileStorage The FileStorage
     * @param path        The path relative to the current base folder.
     * @return True if it exists, else false.
     * @throws IOException            If there is an IO error.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean folderExists(FileStorage fileStorage, String path) throws IOException,
            FileManagerException {
        boolean exists = false;
        File folder = getFolder(fileStorage, path);
        if (folder != null) {
            exists = folder.exists();
        }
        return exists;
    }

    /**
     * Creates a new folder specified by the relative filePath.
     *
     * @param fileStorage The FileStorage
     * @param path        The relative filePath to the new folder, from the base folder.
     * @return True on success, else false.
     * @throws IOException            If the external storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean createFolder(FileStorage fileStorage, String path) throws IOException,
            FileManagerException {
        // mkdirs also creates missing parents. False means either the folder already existed or
        // creation failed, so callers must check existence to tell them apart.
        File folder = getFolder(fileStorage, path);
        boolean success = false;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        return success;
    }

    /**
     * Deletes a folder and its content, if the folder exists.
     *
     * @param fileStorage The FileStorage
     * @param path        Path to folder.
     * @return True if successful, else false.
     * @throws IOException            If the storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean deleteFolder(FileStorage fileStorage, String path) throws IOException,
            FileManagerException {
        boolean success = true;
        File folder = getFolder(fileStorage, path);
        success = deleteFolder(folder);
        return success;
    }

    /**
     * Deletes depth-first, because File.delete removes only empty directories. The result reflects
     * the last plain file and the folder itself; nested folder results are not counted, though
     * leftover content makes the final delete fail. A plain file passed in has no listing and is
     * deleted directly; null gives false.
     */
    private boolean deleteFolder(File folder) {
        boolean success = false;
        if (folder != null) {
            success = true;
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFolder(file);
                    } else {
                        success = file.delete();
                    }
                }
            }
            // &= keeps an earlier failure. A folder that does not exist gives false here.
            success &= folder.delete();
        }
        return success;
    }

    /**
     * Gets a file from a folder.
     *
     * @param fileStorage The FileStorage
     * @param path        Path relative to the base folder.
     * @param filename    Name of the file.
     * @return A file handle.
     * @throws IOException            If the mounted partition is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed, or given
     *                                storage is invalid.
     */
    @NonNull
    public File getFile(FileStorage fileStorage, String path, String filename)
            throws IOException, FileManagerException {
        File folder = getFolder(fileStorage, path);
        if (folder == null) {
            //Could not initialize correctly
            throw new FileManagerException("Invalid storage");
        }
        // Example: folder /data/x/a and filename "f.3gp" give /data/x/a/f.3gp.
        return new File(folder.getAbsolutePath() + File.separator + filename);
    }

    /**
     * Rename a file from a folder.
     *
     * @param fileStorage The FileStorage
     * @param path        Path relative to the base folder.
     * @param filename    The name of the file.
     * @param newFileName The new name of the file.
     * @return True if the name was changed else false.
     * @throws IOException If the mounted partition is not available.
     */
    public boolean renameFile(FileStorage fileStorage, String path, String filename,
            String newFileName) throws IOException, FileManagerException {
        File file = getFile(fileStorage, path, filename);
        // The new name stays in the same parent; separators in newFileName place it in a subfolder
        // of that parent.
        File destFile = new File(file.getParent() + File.separator + newFileName);
        return file.renameTo(destFile);
    }

    /**
     * Gets a file from the storage path in question.
     *
     * @param fileStorage The FileStorage
     * @param path        Path relative to the storage path.
     * @return A file handle.
     * @throws IOException            If the mounted partition is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public File getFile(FileStorage fileStorage, String path) throws IOException,
            FileManagerException {
        // Unlike the three-argument overload, path may already end in the file name; FileStorage
        // uses this for URI paths.
        File file = null;
        File storageBase = getBaseFolder(fileStorage.getStorageType());
        if (storageBase != null) {
            file = new File(storageBase.getAbsolutePath() + File.separator + path);
        }
        return file;
    }

    /**
     * Checks if a file (belonging to this model) exists or not.
     *
     * @param fileStorage The FileStorage
     * @param path        The path relative to this model.
     * @param filename    The filePath to the file.
     * @return True if it exists, else false.
     * @throws IOException            If there is an IO error.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean fileExists(FileStorage fileStorage, String path, String filename) throws IOException,
            FileManagerException {
        File file = getFile(fileStorage, path, filename);
        return file.exists();
    }

    /**
     * Deletes a file (belonging to this model).
     *
     * @param fileStorage The FileStorage
     * @param path        Path to folder.
     * @param filename    The filePath to the file.
     * @return True if successful, else false.
     * @throws IOException If the storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean deleteFile(FileStorage fileStorage, String path, String filename)
            throws IOException, FileManagerException {
        // delete also returns false when the file does not exist.
        File file = getFile(fileStorage, path, filename);
        return file.delete();
    }

    /**
     * Creates an empty file.
     *
     * @param fileStorage The FileStorage
     * @param path        The path relative to the root of the model folder.
     * @param filename    The filePath to the file.
     * @return The path to the file or null if the creation failed.
     * @throws IOException            If there is an IO error.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public String createEmptyFile(FileStorage fileStorage, String path, String filename) throws IOException,
            FileManagerException {
        // createNewFile returns false when the file already exists, so the result is then null.
        String fullPath = null;
        File file = getFile(fileStorage, path, filename);
        if (file.createNewFile()) {
            fullPath = file.getAbsolutePath();
        }
        return fullPath;
    }

    /**
     * Creates a file.
     *
     * @param fileStorage The FileStorage
     * @param path        Path relative to the base folder.
     * @param filename    The name of the file.
     * @param is          The InputStream using for reading from.
     * @param append      Boolean that is true if it should be appended to the file, false if it
     *                    should be overwritten.
     * @return True if successful, else false.
     * @throws IOException            If the storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public boolean createFile(FileStorage fileStorage, String path, String filename, InputStream is,
            boolean append) throws IOException, FileManagerException {
        // Copies the stream in BUFFER_SIZE chunks. Read, write and close errors give false instead
        // of being thrown; only errors resolving or opening the file propagate. The caller's input
        // stream is closed too.
        boolean success = false;
        OutputStream os = null;
        FileOutputStream fos = createFileOutputStream(fileStorage, path, filename, append);
        if (fos != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                int length = 0;
                os = new BufferedOutputStream(fos, BUFFER_SIZE);
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                success = true;
            } catch (IOException e) {
                success = false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        success = false;
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        success = false;
                    }
                }
            }

        }
        return success;
    }

    /**
     * Opens a file for writing.
     *
     * @param fileStorage The FileStorage
     * @param path        Path relative to the base folder.
     * @param filename    The name of the file.
     * @param append      True if appending, false if the file should be truncated.
     * @return The file output stream.
     * @throws IOException            If the storage is not available.
     * @throws com.velnenor.androidapp.common.model.file.FileManagerException If the version check failed.
     */
    public FileOutputStream createFileOutputStream(FileStorage fileStorage, String path,
            String filename, boolean append) throws IOException, FileManagerException {
        // Creates missing folders first so the stream can be opened, then removes any existing
        // file before opening it unless appending.
        createFolder(fileStorage, path);
        if (!append && fileExists(fileStorage, path, filename)) {
            deleteFile(fileStorage, path, filename);
        }
        File file = getFile(fileStorage, path, filename);
        // FileOutputStream throws FileNotFoundException, an IOException, when the file cannot be
        // opened or created.
        return new FileOutputStream(file, append);
    }
}
