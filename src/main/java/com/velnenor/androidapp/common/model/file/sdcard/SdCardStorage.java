package com.velnenor.androidapp.common.model.file.sdcard;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.StorageState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Model used to save and retrieve data from the flash memory card (sdcard).
 *
 */
public class SdCardStorage extends Model {

    /**
     * The column names for every cursor returned here. Their order is fixed in createCursor, and
     * each implementation's toCursorRow depends on it.
     */
    private static final String CURSOR_COLUMN_SIZE = "size";
    private static final String CURSOR_COLUMN_PATH = "path";
    private static final String CURSOR_COLUMN_NAME = "name";
    private static final String CURSOR_COLUMN_TIMESTAMP = "timestamp";
    private static final String CURSOR_COLUMN_IS_DIRECTORY = "is_directory";

    /**
     * Passed through as the model argument. The folder names on storage are set separately in each
     * implementation.
     */
    public static final String MODEL_NAME = "recordings";
    private final SdCardInterface mSdCardInterface;

    /**
     * SdCard constructor.
     *
     * @param manager used to attach the model
     * @param sdCardInterface implementation used to access the sdcard
     */
    public SdCardStorage(final ModelManager manager, final SdCardInterface sdCardInterface) {
        super(manager);
        mSdCardInterface  = sdCardInterface;
    }

    /**
     * Get the input stream of the file to access the file.
     * @param fileName name of the file
     * @return InputStream to read from.
     * @throws FileNotFoundException In case the file is not found
     */
    public InputStream getInputStream(final String fileName) throws FileNotFoundException {
        // Every operation below delegates to the version-specific implementation, and its
        // exceptions pass through unchanged.
        return mSdCardInterface.getInputStream(fileName);
    }

    /**
     * Method to obtain the file Output stream where to write the content.
     *
     * @param fileName name to save the file
     * @param mimeType format of the file
     * @return OuputStream to write to.
     * @throws FileNotFoundException In case the file is not found
     */
    public OutputStream getOutputStream(final String fileName, final String mimeType)
            throws FileNotFoundException {
        return mSdCardInterface.getOutputStream(fileName, mimeType);
    }

    /**
     * Get the uri of a file to access the file.
     * @param fileName name of the file
     * @param mimeType of the File
     * @return Uri to the file
     * @throws IOException In case I/O error occurs
     */
    public Uri getFileUri(final String fileName, final String mimeType) throws IOException {
        // Declared as IOException, which covers the FileNotFoundException the implementations
        // throw.
        return mSdCardInterface.getFileUri(fileName, mimeType);
    }

    /**
     * Lists the files of the model directory.
     *
     * @return A list of files contained in the Model directory.
     *
     * @throws FileManagerException when an error occurs while getting the
     *                              files.
     * @throws IOException          when an I/O error occurs
     */
    public Cursor listFiles() throws IOException, FileManagerException {
        return mSdCardInterface.listFiles(getModelName());
    }

    /**
     * Method to get the path of the file.
     *
     * @param fileName file to consult
     * @param mimeType of the file
     * @return path of the file
     * @throws FileManagerException In case of error during the acquisition
     *                              process
     */
    public String getFilePath(final String fileName, final String mimeType)
            throws FileManagerException {
        return mSdCardInterface.getFilePath(fileName, getModelName(), mimeType);
    }

    /**
     * Method to delete the file specified by this name.
     *
     * @param path       where the file is supposed to be deleted.
     * @param fileName   to be deleted.
     * @return true if the file is deleted false otherwise
     * @throws FileManagerException in case of error on delete
     */
    public boolean deleteFile(final String path, final String fileName)
            throws FileManagerException {
        return mSdCardInterface.deleteFile(path, fileName);
    }

    /**
     * This method is used to rename files in the sdcard.
     * @param path name of the folder where the file is.
     * @param fileName name of the file.
     * @param newFileName name of the new file name.
     * @return Cursor to the new file renamed
     * @throws FileManagerException In case of error on rename.
     */
    public Cursor renameFile(final String path, final String fileName, final String newFileName)
            throws FileManagerException {
        return mSdCardInterface.renameFile(path, fileName, newFileName);
    }

    /**
     * Method to obtain the free space available in the SD Card.
     * @return free space available.
     */
    public long getSpaceAvailable() {
        return mSdCardInterface.getSpaceAvailable();
    }

    /**
     * Creates the folder of the model on the sdcard.
     */
    public void onCreate() throws IOException, FileManagerException {
        // The returned boolean is discarded. On KitKat this throws FileManagerException.
        mSdCardInterface.onCreate();
    }

    /**
     * Evaluate the file size of a file in the sd card path.
     * @param fileName to evaluate.
     * @return length of the file otherwise returns 0
     */
    public long getFileSize(final String fileName) {
        return mSdCardInterface.getFileSize(fileName);
    }

    @Override
    public void onDeleteModel() {
        //Nothing to do in this case
    }

    @Override
    public void onCreateModel() {
        try {
            // The exception is swallowed so that the KitKat implementation, which always throws,
            // does not break model creation.
            mSdCardInterface.onCreate();
        } catch (FileManagerException ex) {
            //Nothing to do in this case
        }
    }

    /**
     * Method to check if the sd card is available and exists path.
     *
     * @return state of the sdcard storage
     */
    public StorageState isAvailable() {
        return mSdCardInterface.isAvailable(getModelName());
    }

    /**
     * Method to create a new file in the sdcard depending of the version today different
     * procedures are done.
     *
     * @param file name of the file to be saved.
     * @param mimeType of the file to be saved.
     * @param stream stream of the file to be saved.
     * @return Cursor with the created file
     * @throws FileManagerException exception with the error
     */
    public Cursor createFile(final String file, final String mimeType,
            final InputStream stream) throws FileManagerException {
        // file is the name without extension. The implementation closes the stream whether or not
        // the save succeeds.
        return mSdCardInterface.createFile(file, mimeType, stream);
    }

    /**
     * Method to evaluate if the Sd card path exists and contains the model Folder. If not it
     * returns false.
     * @return true if path exists and contains the model folder otherwise false.
     */
    public boolean sdCardPathExists() {
        return mSdCardInterface.sdCardPathExists();
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Creates the MatrixCursor with the columns used to store file data.
     *
     * @return MatrixCursor
     */
    public static MatrixCursor createCursor() {
        // Every value in these columns is a string, including size, timestamp and the 0/1
        // directory flag.
        return new MatrixCursor(new String[]{CURSOR_COLUMN_NAME, //Name
                CURSOR_COLUMN_PATH, //Path
                CURSOR_COLUMN_SIZE, //Size
                CURSOR_COLUMN_TIMESTAMP, //Last modified
                CURSOR_COLUMN_IS_DIRECTORY //Is directory
        });
    }
}
