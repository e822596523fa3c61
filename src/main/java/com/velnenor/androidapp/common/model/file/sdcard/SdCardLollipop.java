package com.velnenor.androidapp.common.model.file.sdcard;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD Card Implementation for Lollipop and later, using the stored SD card tree uri.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SdCardLollipop implements SdCardInterface {
    /**
     * The folder looked up inside the chosen SD card tree. Nothing in this class creates it; every
     * lookup and creation needs it to exist already.
     */
    public static final String SDCARD_FOLDER_NAME = "external recordings";

    private static final int BUFFER_SIZE = 16384;

    private static final int END_OF_FILE = -1;

    private final Context mContext;

    /**
     * Constructor for SdCardLollipop.
     *
     * @param context used to access the content resolver and preferences
     */
    public SdCardLollipop(final Context context) {
        mContext = context;
    }

    /**
     * Getter for a lollipop specific InputStream.
     * @param fileName name of the file.
     * @return InputStream to read from.
     * @throws FileNotFoundException In case the file is not found
     */
    @Override
    public InputStream getInputStream(final String fileName) throws FileNotFoundException {
        // getFile is null when no tree Uri is stored, when the folder is missing, or when no file
        // has this name.
        DocumentFile file = getFile(fileName);
        if (file == null) {
            throw new FileNotFoundException("Error on get input stream");
        }
        Uri uri = file.getUri();

        return mContext.getContentResolver().openInputStream(uri);
    }

    /**
     * Getter for a lollipop specific OutputStream.
     * @param fileName name of the file.
     * @param mimeType of the file.
     * @return OutputStream to write to.
     * @throws FileNotFoundException In case the file is not found
     */
    @Override
    public OutputStream getOutputStream(final String fileName, final String mimeType)
            throws FileNotFoundException {
        DocumentFile file = getFile(fileName);
        if (file == null) {
            // A missing document is created with the given MIME type and then looked up again by
            // name.
            createEmptyFile(fileName, mimeType);
            file = getFile(fileName);
        }
        if (file != null) {
            Uri uri = file.getUri();
            // "rwt" opens the document through the content resolver for reading and writing,
            // truncating any existing content.
            return mContext.getContentResolver().openOutputStream(uri, "rwt");
        }
        throw new FileNotFoundException("The requested file cannot be found");
    }

    /**
     * List files in Sdcard.
     * @param model name of the model where the files are.
     * @return Cursor containing the files listed or empty cursor
     */
    @Override
    public Cursor listFiles(final String model) {
        // The model argument does not affect the result. When the tree or folder is missing, the
        // cursor is empty.
        MatrixCursor cursor = SdCardStorage.createCursor();
        DocumentFile directory = retrieveSdCardDirectory();
        if (directory != null) {
            DocumentFile[] files = null;
            DocumentFile recordingsDirectory = directory.findFile(SDCARD_FOLDER_NAME);
            if (recordingsDirectory != null) {
                files = recordingsDirectory.listFiles();
                toCursor(cursor, files);
            }
        }
        // Rewound so callers looping with moveToNext start at the first row.
        cursor.moveToPosition(-1);
        return cursor;
    }


    /**
     * Get the path for the file.
     * @param fileName name of the the file to search.
     * @param modelName of the model in which the file is saved.
     * @param mimeType for the file.
     * @return The path to the file
     */
    @Override
    public String getFilePath(final String fileName, final String modelName, final String mimeType) {
        // The result is a content Uri string, not a filesystem path. A missing document is created
        // empty; the result is null if creation fails.
        DocumentFile documentFile = getFile(fileName);
        Uri uri;
        if (documentFile != null) {
            uri = documentFile.getUri();
        } else {
            uri = createEmptyFile(fileName, mimeType);
        }
        if (uri != null) {
            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * Remove file from Sdcard.
     * @param path of the folder containing the file to remove.
     * @param fileName of the file to remove.
     * @return true if the file was removed false otherwise
     */
    @Override
    public boolean deleteFile(final String path, final String fileName) {
        boolean deleted = false;
        DocumentFile file = getFile(fileName);
        if (file != null) {
            try {
                // The path argument is not used. Returns false when the document is absent; a
                // provider that reports it missing is logged.
                deleted = DocumentsContract.deleteDocument(mContext.getContentResolver(),
                                                        file.getUri());
            } catch (FileNotFoundException ex) {
                Log.get().e(ex);
            }
        }
        return deleted;
    }

    /**
     * This method is used to rename files in the sdcard.
     * @param path name of the folder where the file is.
     * @param fileName name of the file.
     * @param newFileName name of the new file name.
     * @return Cursor to the new file renamed
     */
    @Override
    public Cursor renameFile(final String path, final String fileName, final String newFileName) {
        MatrixCursor cursor = SdCardStorage.createCursor();
        DocumentFile file = getFile(fileName);
        if (file != null) {
            // renameTo updates this DocumentFile to the renamed document, so the row added below
            // carries the new name and Uri.
            boolean renamed = file.renameTo(newFileName);

            if (renamed) {
                //Add the file to cursor
                toCursor(cursor, file);
            }
        }
        cursor.moveToPosition(-1);

        return cursor;
    }


    /**
     * Method to obtain the free space available in the SD Card.
     * @return free space available.
     */
    @Override
    public long getSpaceAvailable() {
        long freeSpace = 0;
        // getExternalFilesDirs lists primary storage first, and an entry is null when its volume
        // is unavailable. The last entry is taken as the SD card only when there is more than one.
        File[] externalFilesDirs = mContext.getExternalFilesDirs(null);
        if (externalFilesDirs.length > 1 && externalFilesDirs[externalFilesDirs.length - 1]
                != null) {
            File dir = externalFilesDirs[externalFilesDirs.length - 1];
            freeSpace = dir.getFreeSpace();
        }
        return freeSpace;
    }

    /**
     * Does nothing, the folder on the sd card is not created here.
     * @return always false
     */
    @Override
    public boolean onCreate() {
        // Do Nothing
        return false;
    }

    /**
     * Evaluate the file size of a file in the sd card path.
     * @param fileName to evaluate.
     * @return filesize otherwise returns 0
     */
    @Override
    public long getFileSize(final String fileName) {
        long fileSize = 0;
        DocumentFile file = getFile(fileName);
        if (file != null) {
            fileSize = file.length();
        }

        return fileSize;
    }

    /**
     * Method to check if the sd card is available in Lollipop and requires a SD
     * Card path.
     *
     * @param model where to save the file in the sdcard.
     * @return state of the sd card storage
     */
    @Override
    public StorageState isAvailable(final String model) {
        StorageState storageState;
        File[] externalFilesDirs = mContext.getExternalFilesDirs(null);
        // The same rule as getSpaceAvailable: there must be more than one directory and the last
        // must be non-null.
        boolean hasSDCard =
                externalFilesDirs.length > 1 && externalFilesDirs[externalFilesDirs.length - 1] !=
                        null;

        // dir can be null here, but it is only used after hasSDCard is confirmed, because the
        // else-if chain stops at the first check.
        File dir = externalFilesDirs[externalFilesDirs.length - 1];

        if (!hasSDCard) {
            storageState = StorageState.UNAVAILABLE;
        } else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
            storageState = StorageState.UNAVAILABLE;
        } else if (!sdCardPathExists()) {
            // PENDING means the volume is mounted but the stored tree does not yet contain the
            // recordings folder.
            storageState = StorageState.PENDING;
        } else {
            storageState = StorageState.AVAILABLE;
        }

        return storageState;
    }

    /**
     * Method to create a file in the sd card folder from a stream.
     * @param file name of the file without extension.
     * @param mimeType of the Document.
     * @param inputStream stream to read from.
     * @return Cursor with the created file
     * @throws FileManagerException In case of error saving the file
     */
    @Override
    public Cursor createFile(final String file, final String mimeType,
            final  InputStream inputStream) throws FileManagerException {

        OutputStream output = null;
        MatrixCursor cursor = SdCardStorage.createCursor();
        byte[] buffer = new byte[BUFFER_SIZE];
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // For example, "audio/mpeg" gives "name.mp3". The name with the extension is used for the
        // output, the lookup and the cleanup.
        String fileExtension = "." + map.getExtensionFromMimeType(mimeType);
        String fileName = file + fileExtension;
        try {
            // getOutputStream creates the document when it does not exist yet.
            output = getOutputStream(fileName, mimeType);
            int numRead = inputStream.read(buffer);
            while (numRead != END_OF_FILE) {
                output.write(buffer, 0, numRead);
                numRead = inputStream.read(buffer);
            }
            output.flush();

            //Add the file to cursor
            DocumentFile createdFile = getFile(fileName);
            toCursor(cursor, createdFile);
        } catch (IOException ex) {
            // Removes the partial document and always throws FileManagerException("Error on save
            // file").
            silentDelete(fileName);
            throw new FileManagerException(ex);
        } finally {
            try {
                // The caller's stream is closed in every case. The nested finally closes the
                // output even if closing the input fails.
                inputStream.close();
            } catch (IOException ex) {
                //Do nothing in this case
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        //Do nothing in this case
                    }
                }
            }
        }
        cursor.moveToPosition(-1);
        return cursor;
    }

    /**
     * Method to evaluate if the Sd card path exists and contains the model Folder. If not it
     * returns false.
     * @return true if path exists and contains the model folder otherwise false.
     */
    @Override
    public boolean sdCardPathExists() {
        // True only when a tree Uri is stored, the tree exists, and it contains the recordings
        // folder.
        boolean pathExists = true;
        DocumentFile directory = retrieveSdCardDirectory();
        if (directory == null || !directory.exists() ||
                directory.findFile(SDCARD_FOLDER_NAME) == null) {
            pathExists = false;
        }
        return pathExists;
    }

    @Override
    public Uri getFileUri(final String fileName, final String mimeType)
            throws FileNotFoundException {
        // A missing document is created empty first, so the returned content Uri refers to an
        // existing document.
        DocumentFile file = getFile(fileName);
        if (file == null) {
            createEmptyFile(fileName, mimeType);
            file = getFile(fileName);
        }
        if (file != null) {
            return file.getUri();
        }
        throw new FileNotFoundException("The requested file cannot be found");
    }

    /**
     * Always ends by throwing, whether or not the delete succeeded.
     */
    private void silentDelete(final String fileName) throws FileManagerException {
        deleteFile(SDCARD_FOLDER_NAME, fileName);
        throw new FileManagerException("Error on save file");
    }

    @Nullable
    private Uri createEmptyFile(final String fileName, final String mimeType) {
        Uri createdDocumentUri = null;
        DocumentFile sdCardDirectory = retrieveSdCardDirectory();
        if (sdCardDirectory != null) {
            DocumentFile recordingsDirectory = sdCardDirectory.findFile(SDCARD_FOLDER_NAME);
            if (recordingsDirectory != null) {
                Uri parentUri = recordingsDirectory.getUri();
                try {
                    createdDocumentUri = DocumentsContract.createDocument(
                            mContext.getContentResolver(), parentUri, mimeType, fileName);
                } catch (FileNotFoundException ex) {
                    Log.get().e(ex);
                }
            }
        }

        return createdDocumentUri;
    }

    private DocumentFile getFile(final String fileName) {
        DocumentFile documentFile = null;
        DocumentFile directory = retrieveSdCardDirectory();
        if (directory != null) {
            // findFile lists the folder's children on each call, so every lookup queries the
            // provider.
            DocumentFile recordingsDirectory = directory.findFile(SDCARD_FOLDER_NAME);
            if (recordingsDirectory != null) {
                documentFile = recordingsDirectory.findFile(fileName);
            }
        }
        return documentFile;
    }

    private DocumentFile retrieveSdCardDirectory() {
        DocumentFile documentFile = null;
        // The stored Uri is read on each call, so a newly set path takes effect without recreating
        // this object.
        SdCardPreference sdCardPreference = new SdCardPreference(mContext);
        String sdCardPath = sdCardPreference.getSdCardPath();
        if (!TextUtils.isEmpty(sdCardPath)) {
            Uri uri = Uri.parse(sdCardPath);
            // The stored string must be a tree Uri. fromTreeUri gives a handle to the root of that
            // tree.
            documentFile = DocumentFile.fromTreeUri(mContext, uri);
        }
        return documentFile;
    }

    private void toCursor(final MatrixCursor cursor, final DocumentFile[] files) {
        if (files != null) {
            for (DocumentFile file : files) {
                cursor.addRow(toCursorRow(file));
            }
        }
    }

    private void toCursor(final MatrixCursor cursor, final DocumentFile file) {
        cursor.addRow(toCursorRow(file));
    }

    private String[] toCursorRow(final DocumentFile file) {
        boolean isDirectory = file.isDirectory();
        // The column order matches SdCardStorage.createCursor. Here the path column holds the
        // document's content Uri, whereas SdCardJellyBean stores an absolute folder path.
        return new String[]{file.getName(), //Name
                file.getUri().toString(), //Path
                String.valueOf(isDirectory ? 0 : file.length()), //Size
                String.valueOf(file.lastModified()), //Last Modified
                String.valueOf(isDirectory ? 1 : 0) //Is directory
        };
    }
}
