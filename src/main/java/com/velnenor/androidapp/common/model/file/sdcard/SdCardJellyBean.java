/*
 * Stores files as plain java.io files in a folder named "recordings" under a root path read from
 * environment variables. Each operation resolves names through getFile, which joins getFolder's
 * path with the given name. All files therefore sit flat in that one folder, and the folder is
 * looked up again from the environment on every call. Listing, renaming and creating return their
 * results as rows in a MatrixCursor made by SdCardStorage.createCursor, filled by toCursorRow and
 * rewound before return. onCreate and isAvailable create the folder, while the path and uri
 * methods create a missing file as an empty file.
 */
package com.velnenor.androidapp.common.model.file.sdcard;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * SD card access implementation of {@link SdCardInterface}.
 */
public class SdCardJellyBean implements SdCardInterface {
    /**
     * Chunk size for the copy loop in createFile; each read moves at most 16384 bytes.
     */
    private static final int BUFFER_SIZE = 16384;
    /**
     * Value InputStream.read returns once the stream is exhausted.
     */
    private static final int END_OF_FILE = -1;
    /**
     * Environment variable read first for the storage root; ENVIRONMENT2 is read only when this
     * one is unset or empty.
     */
    private static final String ENVIRONMENT = "SECONDARY_STORAGE";
    private static final String ENVIRONMENT2 = "EXTERNAL_STORAGE_SD";
    /**
     * Subfolder of the storage root that holds every file this class touches.
     */
    private static final String FOLDER_NAME = "recordings";
    private final Context mContext;
    /**
     * FileProvider authority that getFileUri passes to FileProvider.getUriForFile.
     */
    private final String mAuthority;

    /**
     * Constructor of the class storage access.
     *
     * @param context  to use is mandatory and should be an application
     *                 context to avoid memory leaks
     * @param authority to access the file.
     */
    public SdCardJellyBean(final Context context, final String authority) {
        mContext = context;
        mAuthority = authority;
    }

    @Override
    public InputStream getInputStream(final String fileName) throws FileNotFoundException {
        InputStream is = null;
        // Any IOException or FileManagerException while resolving or opening the file is reported
        // as a FileNotFoundException with a fixed message, and the original cause is not attached.
        try {
            File file = getFile(fileName);
            is = new FileInputStream(file);
        } catch (IOException | FileManagerException ex) {
            throw new FileNotFoundException("File not found in repository");
        }
        return is;
    }

    @Override
    public OutputStream getOutputStream(final String fileName, final String mimeType)
            throws FileNotFoundException {
        OutputStream os = null;
        try {
            File file = getFile(fileName);
            // FileOutputStream creates the file if it is absent and truncates it if it exists;
            // mimeType is not used here.
            os = new FileOutputStream(file);
        } catch (IOException | FileManagerException ex) {
            throw new FileNotFoundException("File not found in repository");
        }
        return os;
    }

    /**
     * model is not used; rows come only from the one recordings folder, and a missing folder
     * yields an empty cursor.
     */
    @Override
    public Cursor listFiles(final String model) throws FileManagerException {
        MatrixCursor cursor = SdCardStorage.createCursor();
        File folder = getBaseFolder();
        if (folder != null && folder.exists() &&  folder.isDirectory()) {
            String[] children = folder.list();
            // folder.list returns bare names that already carry their extensions, so every
            // extension is "" and toCursorRow appends nothing.
            String[] fileExtensions = new String[children.length];
            Arrays.fill(fileExtensions, "");
            toCursor(cursor, children, fileExtensions, folder);
        }
        return cursor;
    }

    @Override
    public String getFilePath(final String fileName, final String modelName, final String mimeType)
            throws FileManagerException {
        String filePath = null;
        File file = getFile(fileName);
        if (file != null) {
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                // A missing file is created empty so the caller still gets a path; the result is
                // null if createNewFile reports the file already exists.
                filePath = createEmptyFile(modelName, fileName);
            }
        }
        return filePath;
    }

    @Override
    public boolean deleteFile(final String path, final String fileName)
            throws FileManagerException {
        boolean result = false;
        File file = getFile(fileName);
        if (file != null) {
            // File.delete returns false when the file is missing or is a non-empty directory; path
            // is not used.
            result = file.delete();
        }
        return result;
    }

    @Override
    public Cursor renameFile(final String path, final String fileName, final String newFileName)
            throws FileManagerException {
        MatrixCursor cursor = SdCardStorage.createCursor();
        File file = getFile(fileName);
        if (file != null) {
            // Create a new file with the same path but the new name.
            File newFile = new File(file.getParent() + File.separator + newFileName);
            boolean result = file.renameTo(newFile);
            if (result) {
                // On success one row is added with an empty extension, because newFileName already
                // holds the full name. Rewinding to -1 makes the caller's first moveToNext land on
                // that row. If renameTo fails, the cursor is returned empty.
                toCursor(cursor, newFile.getName(), "", newFile.getParentFile());
                cursor.moveToPosition(-1);
            }
        }
        return cursor;
    }

    @Override
    public long getSpaceAvailable() {
        String environment = System.getenv(ENVIRONMENT);
        if (TextUtils.isEmpty(environment)) {
            environment = System.getenv(ENVIRONMENT2);
        }
        // Returns 0 when neither variable yields a value; File.getFreeSpace also returns 0 for a
        // path that names no partition.
        if (environment == null) {
            return 0;
        }
        File file = new File(environment);
        return file.getFreeSpace();
    }

    @Override
    public boolean onCreate() throws FileManagerException {
        boolean result = false;
        File folder = getFolder();
        // Returns true only when this call created the folder; a folder that already exists gives
        // false.
        if (folder != null && !folder.exists()) {
            result = folder.mkdirs();
        }
        return result;
    }

    @Override
    public long getFileSize(final String fileName) {
        long size = 0;
        try {
            File file = getFile(fileName);
            if (file != null) {
                // File.length gives 0 for a missing file, so a missing file, an empty file and a
                // FileManagerException all report 0.
                size = file.length();
            }
        } catch (FileManagerException fme) {
            // nothing to do here
        }
        return size;
    }

    @Override
    public StorageState isAvailable(final String model) {
        StorageState result = StorageState.UNAVAILABLE;
        try {
            File folder = getFolder();
            if (folder != null) {
                if (!folder.exists()) {
                    // Checking availability creates the folder as a side effect; the result stays
                    // UNAVAILABLE if mkdirs fails and the folder still does not exist.
                    folder.mkdirs();
                }
                if (folder.exists()) {
                    String parentPath = folder.getAbsolutePath();
                    if (!TextUtils.isEmpty(parentPath)) {
                        result = StorageState.AVAILABLE;
                    }
                }
            }
        } catch (FileManagerException fme) {
            result = StorageState.UNAVAILABLE;
        }
        return result;
    }

    @Override
    public Cursor createFile(@NonNull final String fileName, final String mimetype,
            @NonNull final InputStream stream) throws FileManagerException {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // The extension comes from the MIME type; for example, audio/mpeg maps to "mp3", giving
        // ".mp3", and the file on disk is fileName plus this suffix.
        String fileExtension = "." + map.getExtensionFromMimeType(mimetype);

        MatrixCursor cursor = SdCardStorage.createCursor();
        OutputStream output = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            // getOutputStream creates or truncates the target, so an existing file with the same
            // name is overwritten.
            output = getOutputStream(fileName + fileExtension, mimetype);
            int numRead = stream.read(buffer);
            while (numRead != END_OF_FILE) {
                output.write(buffer, 0, numRead);
                numRead = stream.read(buffer);
            }
            output.flush();

            //Add file to cursor
            File file = getFile(fileName);
            // getFile(fileName) is used only for its parent folder; toCursorRow joins fileName and
            // fileExtension again to describe the written file.
            toCursor(cursor, fileName, fileExtension, file.getParentFile());

        } catch (IOException | FileManagerException ex) {
            // silentDelete removes the partly written file and then always throws
            // FileManagerException, so the method exits with that exception after the finally
            // block has closed both streams.
            silentDelete(fileName + fileExtension);
        } finally {
            try {
                // The caller-supplied input stream is closed here whether the copy succeeded or
                // failed.
                stream.close();
            } catch (IOException ex) {
                //Do nothing in this case
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    //Do nothing in this case
                }
            }
        }
        // Rewinds so the caller's first moveToNext reads the single row.
        cursor.moveToPosition(-1);

        return cursor;
    }

    @Override
    public boolean sdCardPathExists() {
        // There is always the path in Jellybean so just return true
        return true;
    }

    @Override
    public Uri getFileUri(final String fileName, final String mimeType)
            throws FileNotFoundException {
        Uri result = null;
        try {
            File file = getFile(fileName);

            // A missing file is created empty before a uri is requested; createNewFile returning
            // false is treated as failure.
            if (!file.exists()) {
                boolean created = file.createNewFile();
                if (!created) {
                    throw new FileManagerException("File not found");
                }
            }
            // FileProvider throws IllegalArgumentException when the file lies outside the paths
            // configured for mAuthority, and that exception is not caught here.
            result = FileProvider.getUriForFile(mContext, mAuthority, file);
        } catch (IOException | FileManagerException ex) {
            throw new FileNotFoundException("File could not be found");
        }
        return result;
    }

    /**
     * Deletes the named file, ignoring whether deletion succeeded, and then always throws;
     * FOLDER_NAME fills deleteFile's path parameter, which that method does not use.
     */
    private void silentDelete(@NonNull final String fileName) throws FileManagerException {
        deleteFile(FOLDER_NAME, fileName);
        throw new FileManagerException("Error on save file");
    }

    /**
     * path is not used; the absolute path is returned only when createNewFile actually created the
     * file, otherwise null.
     */
    private String createEmptyFile(final String path, final String fileName)
            throws FileManagerException {
        String fullPath = null;
        File file = getFile(fileName);
        if (file != null) {
            try {
                if (file.createNewFile()) {
                    fullPath = file.getAbsolutePath();
                }
            } catch (IOException ex) {
                throw new FileManagerException(ex);
            }
        }
        return fullPath;
    }

    /**
     * This method returns the folder that contains the files.
     * @return the SD card folder.
     * @throws FileManagerException thrown when error occurs
     */
    private File getBaseFolder() throws FileManagerException {
        // Concatenating null yields the text "null", so getFile(null) builds a child path inside
        // the folder; for example, "/sd/recordings/null" has the parent "/sd/recordings".
        File file = getFile(null);
        File folder = null;
        if (file != null) {
            folder = file.getParentFile();
        }
        return folder;
    }

    private File getFile(final String filename) throws FileManagerException {
        File folder = getFolder();
        File file = null;
        if (folder != null) {
            // Only the path is built; the file need not exist.
            file = new File(folder.getAbsolutePath() + File.separator + filename);
        }
        return file;
    }

    private File getFolder() throws FileManagerException {
        // If both variables are unset, externalStorage is null and File(null, child) gives the
        // relative path "recordings", which getAbsolutePath resolves against the process working
        // directory.
        String externalStorage = System.getenv(ENVIRONMENT);
        if (TextUtils.isEmpty(externalStorage)) {
            externalStorage = System.getenv(ENVIRONMENT2);
        }

        File baseFolder = new File(externalStorage, FOLDER_NAME);
        return new File(baseFolder.getAbsolutePath());
    }

    private void toCursor(final MatrixCursor cursor, final String[] names,
            final String[] fileExtensions, final File folder) {
        // names and fileExtensions are paired by index, so fileExtensions must be at least as long
        // as names.
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(toCursorRow(folder, names[i], fileExtensions[i]));
        }
    }

    private void toCursor(final MatrixCursor cursor, final String name, final String fileExtension,
            final File folder) {
        cursor.addRow(toCursorRow(folder, name, fileExtension));
    }

    private String[] toCursorRow(final File folder, final String name, final String fileExtension) {
        File childFile = new File(folder, name + fileExtension);
        boolean isDirectory = childFile.isDirectory();
        // Columns follow SdCardStorage.createCursor's order: the name with extension, the folder
        // path, the size (0 for directories), the lastModified time in milliseconds, and "1" or
        // "0" for a directory. A missing file gives a size and timestamp of 0.
        String[] row = new String[] {name + fileExtension, //Name
                folder.getAbsolutePath(), //Path
                String.valueOf(isDirectory ? 0 : childFile.length()), //Size
                String.valueOf(childFile.lastModified()), //Last modified
                String.valueOf(isDirectory ? 1 : 0) //Is directory
        };
        return row;
    }
}
