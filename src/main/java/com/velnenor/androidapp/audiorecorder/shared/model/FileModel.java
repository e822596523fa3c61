/*
 * Maps audio entries to files in one storage folder, resolved through FileStorage from
 * getModelName() and each Entry's name. The stream, URI, path, size and delete helpers all build
 * on getFile, while deleteFile and rename change files only while holding the inherited lock.
 * listFiles and saveFile report results as a MatrixCursor with the five CURSOR_COLUMN_* columns
 * filled by toCursorRow. The base folder is taken as the parent of getFile(modelName, null), and
 * several lookups swallow errors and return null, zero or an empty cursor.
 */
package com.velnenor.androidapp.audiorecorder.shared.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileModel extends FileStorage {
    /**
     * Displays the column name.
     */
    public static final String CURSOR_COLUMN_NAME = "name";

    /**
     * Displays the column absolute path.
     */
    public static final String CURSOR_COLUMN_PATH = "path";

    /**
     * Displays the column last time modified.
     */
    public static final String CURSOR_COLUMN_TIMESTAMP = "timestamp";

    /**
     * Displays the column size.
     */
    public static final String CURSOR_COLUMN_SIZE = "size";

    /**
     * Displays the column is_directory.
     */
    public static final String CURSOR_COLUMN_IS_DIRECTORY = "is_directory";

    /**
     * Passed to FileProvider.getUriForFile in getUri, so it must match a FileProvider the app
     * declares for the URI to be built.
     */
    private final String mFileProviderAuthority;

    /**
     * -1 is both what InputStream.read returns at end of stream and the cursor position before the
     * first row.
     */
    private static final int END_OF_FILE = -1;
    private static final int BUFFER = 16 * 1024; // 16kB

    public FileModel(@NonNull Context context, @NonNull FileManager fileManager,
            @NonNull String fileProviderAuthority) {
        super(context, fileManager);
        mFileProviderAuthority = fileProviderAuthority;
    }

    @Override
    protected abstract FileManager.StorageType getStorageType();

    @Override
    public abstract String getModelName();

    @Override
    public void onCreateModel() {
        super.onCreateModel();
    }

    @Override
    public void onUpgradeModel(int oldVersion, int newVersion) {
    }

    @WorkerThread
    public boolean fileExists(@NonNull Entry entry) throws FileManagerException {
        return fileExists(getModelName(), entry.getName());
    }

    @WorkerThread
    public File getFile(@NonNull Entry entry) throws IOException, FileManagerException {
        return getFile(getModelName(), entry.getName());
    }

    @WorkerThread
    public InputStream getInputStream(@NonNull Entry entry) throws IOException,
            FileManagerException {
        InputStream inputStream = null;
        File file = getFile(getModelName(), entry.getName());
        // A null file or a FileNotFoundException both yield a null stream instead of an error.
        if (file != null) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // do nothing
            }
        }
        return inputStream;
    }

    public Uri getUri(@NonNull Entry entry) throws IOException, FileManagerException {
        Uri uri = null;
        File file = getFile(getModelName(), entry.getName());
        if (file != null) {
            uri = FileProvider.getUriForFile(getContext(), mFileProviderAuthority, file);
        }
        return uri;
    }

    @WorkerThread
    public void deleteFile(@NonNull Entry entry) throws IOException, FileManagerException {
        // Unlocking in finally keeps the lock from staying held when deleteFile throws.
        lock();
        try {
            deleteFile(getModelName(), entry.getName());
        } finally {
            unlock();
        }
    }

    @WorkerThread
    public Entry rename(@NonNull Entry entry, @NonNull String newName) throws IOException,
            FileManagerException {
        lock();
        try {
            rename(getModelName(), entry.getName(), newName);
            // The copy keeps every field but the id, and setName rebuilds the uri, so renaming to
            // b.wav gives a uri of the provider name followed by ://b.wav.
            Entry renamed = entry.copy();
            renamed.setName(newName);
            return renamed;
        } finally {
            unlock();
        }
    }

    @WorkerThread
    public String getFilePath(@NonNull String entryName) throws IOException, FileManagerException {
        String filePath = null;
        File file = getFile(getModelName(), entryName);
        if (file != null) {
            // An existing file gives its absolute path; otherwise createEmptyFile is asked for
            // one, so calling this can create a file.
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                filePath = createEmptyFile(getModelName(), entryName);
            }
        }

        return filePath;
    }

    @WorkerThread
    public OutputStream getOutputStream(@NonNull Entry entry) throws IOException, FileManagerException {
        // Opened in append mode, so writing to an existing file adds to its end rather than
        // replacing it.
        return new FileOutputStream(getFile(entry), true);
    }

    @WorkerThread
    public Cursor listFiles() throws IOException {
        // create matrix cursor
        MatrixCursor mockCursor = createCursor();
        // A FileManagerException leaves the cursor empty instead of failing the call.
        try {
            // retrieve files from directory
            File baseFolder = getBaseFolder();
            if (baseFolder != null) {
                listFiles(baseFolder, mockCursor);
            }
        } catch (FileManagerException e) {
            // do nothing
        }

        // reset the cursor
        mockCursor.moveToPosition(END_OF_FILE);
        // The cursor was moved before its first row, so a caller's first moveToNext lands on row
        // one.
        return mockCursor;
    }

    private MatrixCursor createCursor() {
        return new MatrixCursor(new String[]{
                CURSOR_COLUMN_NAME, CURSOR_COLUMN_PATH, CURSOR_COLUMN_SIZE,
                CURSOR_COLUMN_TIMESTAMP, CURSOR_COLUMN_IS_DIRECTORY});
    }

    @WorkerThread
    private File getBaseFolder() throws IOException, FileManagerException {
        File directory = null;
        // The null name is used only to locate the folder: the parent of the returned file is the
        // model's base folder.
        File unusedFile = getFile(getModelName(), null);
        if (unusedFile != null) {
            directory = unusedFile.getParentFile();
        }
        return directory;
    }

    @WorkerThread
    private void listFiles(@NonNull File directory, @NonNull MatrixCursor mockCursor) {
        if (directory.exists() && directory.isDirectory()) {
            // Only the folder's direct children are listed; subfolders become rows but are not
            // entered, and a null list from an I/O error adds nothing.
            String[] filesList = directory.list();
            if (filesList != null) {
                for (String fileName : filesList) {
                    mockCursor.addRow(toCursorRow(directory, fileName));
                }
            }
        }
    }

    private String[] toCursorRow(@NonNull File baseDir, @NonNull String fileName) {
        File file = new File(baseDir, fileName);
        boolean isDir = file.isDirectory();
        // Size is 0 for directories and the path column holds the folder, not the file; a
        // 2048-byte a.wav in /x gives a.wav, /x, 2048, its modified time, 0.
        return new String[]{
                fileName,
                baseDir.getAbsolutePath(),
                String.valueOf(isDir ? 0 : file.length()),
                String.valueOf(file.lastModified()),
                String.valueOf(isDir ? 1 : 0)
        };
    }

    /**
     * Passed with LOW_FREE_SPACE to DiskSpaceInfo; 100 * 1024 * 1024 is 104857600 bytes, and the
     * product still fits in an int.
     */
    private static final long MIN_FREE_SPACE = 100 * 1024 * 1024; // 100MB

    /**
     * 110 * 1024 * 1024 is 115343360 bytes, 10 MiB above MIN_FREE_SPACE.
     */
    private static final long LOW_FREE_SPACE = 110 * 1024 * 1024; // 110MB

    @WorkerThread
    public long getFreeSpace() {
        long freeSpace = 0L;
        try {
            File basePath = getFile(getModelName(), null).getParentFile();
            if (basePath != null) {
                // Free bytes of the partition holding the base folder; lookup errors leave the
                // result at 0.
                freeSpace = basePath.getFreeSpace();
            }
        } catch (IOException | FileManagerException ignored) {
            // do nothing
        }
        return freeSpace;
    }

    @WorkerThread
    public DiskSpaceInfo getDiskSpaceInfo() {
        long freeSpace = getFreeSpace();
        return new DiskSpaceInfo(MIN_FREE_SPACE, LOW_FREE_SPACE, freeSpace);
    }

    @WorkerThread
    public Cursor saveFile(@NonNull Entry entry, @NonNull InputStream inputStream)
            throws FileManagerException {
        OutputStream outputStream = null;
        MatrixCursor mockCursor = createCursor();
        byte[] bytes = new byte[BUFFER];
        try {
            outputStream = getOutputStream(entry);
            int length;
            // Copies in 16 kB chunks, writing only the length each read returned so a short last
            // read adds no stale bytes.
            while ((length = inputStream.read(bytes)) != END_OF_FILE) {
                outputStream.write(bytes, 0, length);
            }

            outputStream.flush();
            File file = getFile(entry);
            mockCursor.addRow(toCursorRow(file.getParentFile(), file.getName()));
            // On success the cursor holds one row for the saved file and is positioned on it.
            mockCursor.moveToFirst();
        } catch (IOException | FileManagerException e) {
            // On a failed copy the partly written file is removed and silentDelete throws, so the
            // failure reaches the caller as a FileManagerException.
            silentDelete(entry);
        } finally {
            try {
                // Both streams are closed here on every path, so the caller's input stream is
                // consumed and closed by this method.
                inputStream.close();
            } catch (IOException e) {
                // Do nothing.
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
        return mockCursor;
    }

    /**
     * Deletes the file of the entry and reports the save error; stays silent when
     * the deletion itself fails.
     */
    @WorkerThread
    private void silentDelete(@NonNull Entry entry) throws FileManagerException {
        try {
            deleteFile(entry);
            // Only IOException is caught below, so this exception leaves the method; it is skipped
            // when deleteFile itself throws IOException.
            throw new FileManagerException("Error on save file");
        } catch (IOException e) {
            // do nothing
        }
    }

    @WorkerThread
    public String getParentLocation() {
        String parentLocation = null;
        try {
            // Same base-folder lookup as getFreeSpace; null when it fails.
            File parentFolder = getFile(getModelName(), null).getParentFile();
            if (parentFolder != null) {
                parentLocation = parentFolder.getAbsolutePath();
            }
        } catch (IOException | FileManagerException ignored) {
            // do nothing
        }
        return parentLocation;
    }

    @WorkerThread
    public long getFileSize(@NonNull Entry entry) {
        // Stays 0 when the file is missing or the lookup fails, so those cases read the same as an
        // empty file.
        long size = 0L;

        try {
            File file = getFile(entry);
            if (file != null) {
                size = file.length();
            }
        } catch (IOException | FileManagerException ignored) {
            // Do nothing.
        }
        return size;
    }

    public void refresh() {
        // Runs onCreateModel again, which delegates to FileStorage.
        onCreateModel();
    }

    /**
     * Returns true when {@link #getParentLocation()} has content thus it means the
     * storage is good to be used.
     *
     * @return true if it can be used
     */
    public boolean isAvailable() {
        String parentLocation = getParentLocation();
        return !TextUtils.isEmpty(parentLocation);
    }
}
