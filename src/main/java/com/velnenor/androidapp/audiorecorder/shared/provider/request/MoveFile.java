/*
 * Moves an entry from a source provider to the destination provider this request is bound to. It
 * streams the source file into a new destination file and then deletes the source. The constructor
 * sets a predicted destination URI on the Operation; execute replaces it with the real URI on
 * success or with the source URI on failure. The counting input stream is kept in a field so
 * getProgress can read the bytes consumed so far and onCancel can close the stream during the
 * copy.
 */
package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import android.support.annotation.IntRange;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderAuthenticationException;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.CountingInputStream;

/**
 * Provider request to move a file from one provider to another.
 */
public class MoveFile extends ProviderRequest {

    private final Operation mOperation;
    private final Entry mSrcEntry;
    /**
     * Wraps the source stream so getByteCount reports how many bytes have been read from it. It is
     * null until execute opens it.
     */
    private CountingInputStream mInputStream;
    /**
     * The source size is read before the copy starts; while it is zero or below, getProgress stays
     * at 0.
     */
    private long mFileSize;
    private ProviderInterface mSourceInterface;

    public MoveFile(Provider destProvider, Provider sourceProvider, Entry srcEntry) {
        super(destProvider);
        mSrcEntry = srcEntry;

        // The copy is only used to compute the URI the file would have once it is retagged with
        // the destination provider type.
        Entry destEntry = mSrcEntry.copy();
        destEntry.setProviderType(getProviderType());

        mOperation = Operation.fromEntry(OperationType.MOVE_FILE, mSrcEntry);
        mOperation.setRequestId(getId());
        mOperation.setProviderType(destProvider.getProviderType());
        mOperation.setReturnedUri(destEntry.getUri());

        mSourceInterface = sourceProvider.getProviderInterface();
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;

        try {
            RequestOperations requestOperations = getRequestOperations();
            requestOperations.checkNetworkRequirements(getProviderType());
            requestOperations.hasFreeSpace(mSrcEntry);
            mFileSize = mSourceInterface.getFileSize(mSrcEntry);
            // The size has to be known before the stream is opened, because createDestinationFile
            // passes both values to the provider and getProgress divides by the size.
            mInputStream = getInputStream(mSrcEntry);

            Entry destEntry = createDestinationFile();
            // Format, duration, channels and timestamp are copied from the source onto the
            // returned entry, so the destination record keeps the original's metadata.
            destEntry.setFormat(mSrcEntry.getFormat());
            destEntry.setDuration(mSrcEntry.getDuration());
            destEntry.setChannels(mSrcEntry.getChannels());
            destEntry.setTimestamp(mSrcEntry.getTimestamp());

            // The source is deleted only after the destination file exists. If this delete throws,
            // the copy stays on the destination while the operation reports ERROR_ON_MOVE_FILE
            // with the source URI.
            removeOldFile();

            // The app's record switches from the source entry to the destination entry only after
            // both the copy and the delete have succeeded.
            requestOperations.onEntryUpdated(mSrcEntry, destEntry);
            mOperation.setReturnedUri(destEntry.getUri());
            mOperation.setMessage(OperationMessage.FILE_MOVED);

            getProviderInterface().scanFile(destEntry);
            success = true;
        } catch (ProviderAuthenticationException e) {
            // On a caught failure the returned URI falls back to the source entry, replacing the
            // predicted destination URI set in the constructor.
            mOperation.setReturnedUri(mSrcEntry.getUri());
            mOperation.setMessage(OperationMessage.PROVIDER_UNAVAILABLE);
            getRequestOperations().onUnauth(getProviderType());
        } catch (ProviderException e) {
            mOperation.setReturnedUri(mSrcEntry.getUri());
            mOperation.setMessage(OperationMessage.ERROR_ON_MOVE_FILE);
        }

        mOperation.setTimestamp(System.currentTimeMillis());
        return success;
    }

    private CountingInputStream getInputStream(Entry entry)
            throws ProviderException {
        InputStream is = mSourceInterface.getInputStream(entry);
        if (is == null) {
            // A null stream becomes a ProviderException, so execute reports it like any other move
            // error.
            throw new ProviderException("Error on move file");
        }
        return new CountingInputStream(is);
    }

    private Entry createDestinationFile() throws ProviderException {
        Entry destEntry = getProviderInterface().createFile(mSrcEntry, mInputStream, mFileSize);
        if (destEntry == null) {
            throw new ProviderException("Error on move file");
        }

        return destEntry;
    }

    @Override
    protected void onCancel() {
        // Cancelling closes the stream that createFile is reading from. If execute has not opened
        // the stream yet, nothing happens.
        closeInputStream();
    }

    private void closeInputStream() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void removeOldFile() throws ProviderException {
        mSourceInterface.deleteFile(mSrcEntry);
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

    @Override
    @IntRange(from = 0, to = 100)
    public int getProgress() {
        int progress = 0;

        if (mFileSize > 0 && mInputStream != null) {
            // Float division keeps the fraction from truncating to 0. For example, a size of
            // 2,000,000 with 500,000 bytes read gives 500000 / 2000000 * 100 = 25.
            float fileSize = mFileSize * 1.0f;
            float currentSize = mInputStream.getByteCount();
            progress = Math.round(currentSize / fileSize * 100);
        }

        return progress;
    }
}
