package com.velnenor.androidapp.audiorecorder.provider.request.edit;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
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

/**
 * Provider request executor for audio processing (crop, normalization, wind filter...)
 */
public abstract class AudioProcessingRequest extends ProviderRequest  {

    private final Entry mSrcEntry;

    private Entry mDstEntry;

    private final Operation mOperation;

    private boolean mCancelled;

    /**
     * Process an {@code Entry} from a provider.
     *
     * @param provider The provider from where to get file and where to store the
     *            processed file.
     * @param srcEntry The original file to process.
     * @param operationType The operation to perform.
     */
    public AudioProcessingRequest(Provider provider, Entry srcEntry, OperationType operationType) {
        super(provider);
        mSrcEntry = srcEntry;
        mOperation = Operation.fromEntry(operationType, mSrcEntry);
        // The returned uri stays null until execute has created the destination entry.
        mOperation.setReturnedUri(null);
        mOperation.setRequestId(getId());
        mOperation.setProviderType(provider.getProviderType());
        mCancelled = false;
    }

    /**
     * Implement and override this method to apply to audio processing before
     * saving the entry to a provider.
     *
     * @param audioInfo Info about the audio file.
     * @param channel The file channel to write to
     * @param fileUri The uri to the source file
     * @param fileSize The source file size
     * @return false if the processing failed or has been cancelled.
     */
    protected abstract boolean processAudio(@NonNull AudioInfo audioInfo,
            @NonNull SeekableChannel channel, @NonNull Uri fileUri, long fileSize);

    @Override
    protected boolean execute() {
        // The worker thread is renamed after the concrete subclass, such as CropAudio or
        // Normalization.
        Thread.currentThread().setName(this.getClass().getSimpleName());

        boolean success = false;
        try {
            RequestOperations requestOperations = getRequestOperations();
            // The return values of these checks are not used, so only an exception thrown here
            // stops the request before the destination entry is created.
            requestOperations.checkNetworkRequirements(getProviderType());
            requestOperations.hasFreeSpace(mSrcEntry);
            mDstEntry = requestOperations.createEditingEntry(mSrcEntry);

            mOperation.setReturnedUri(mDstEntry.getUri());
            // The listener is notified only after the returned uri points at the destination
            // entry, so it sees where the result will be written.
            getRequestListener().onRequestUpdate(this);

            success = initProcessing();

            // A failed request deletes the destination file. Otherwise a cancelled request
            // deletes it and any other request saves it.
            if (success) {
                finishFileProcessing();
            } else {
                getProviderInterface().deleteFile(mDstEntry);
            }

        } catch (ProviderAuthenticationException authEx) {
            getRequestOperations().onUnauth(getProviderType());
            // The destination entry is removed and the operation is marked ERROR_ON_SAVE; success
            // stays false.
            getProvider().delete(mDstEntry);
            mOperation.setMessage(OperationMessage.ERROR_ON_SAVE);

        } catch (ProviderException providerError) {
            getProvider().delete(mDstEntry);
            mOperation.setMessage(OperationMessage.ERROR_ON_SAVE);
        }

        return success;
    }

    private boolean initProcessing() throws ProviderException {
        ProviderInterface providerInterface = getProviderInterface();
        // The size comes from the provider rather than from the entry metadata.
        long fileSize = providerInterface.getFileSize(mSrcEntry);
        Uri srcUri = getProviderInterface().getUri(mSrcEntry);

        AudioInfo srcInfo = new AudioInfo(mSrcEntry.getFormat(), mSrcEntry.getName(),
                mSrcEntry.getDuration(), mSrcEntry.getChannels(), fileSize,
                mSrcEntry.getTimestamp());

        ParcelFileDescriptor dstFileDescriptor =
                getProviderInterface().getFileDescriptor(mDstEntry);

        SeekableChannel channel;
        try {
            channel = new SeekableChannel(dstFileDescriptor);
        } catch (IOException e) {
            // An IOException is rewrapped so that the ProviderException handling in execute covers
            // it.
            throw new ProviderException(e);
        }

        return processAudio(srcInfo, channel, srcUri, fileSize);
    }

    private void finishFileProcessing() throws ProviderException {
        if (mCancelled) {
            getProviderInterface().deleteFile(mDstEntry);
        } else {
            // The edited file keeps the original recording time instead of the time it was
            // processed.
            mDstEntry.setTimestamp(mSrcEntry.getTimestamp());
            getProvider().saveSilently(mDstEntry);
        }
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

    @Override
    protected void onCancel() {
        // This only sets a flag, which is read once processAudio has returned; subclasses that can
        // stop early also override this.
        mCancelled = true;
    }
}
