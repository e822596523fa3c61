package com.velnenor.androidapp.audiorecorder.provider.request.edit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.media.CropProcessing;
import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;

/**
 * Provider request executor for cropping audio files.
 */
public class CropAudio extends AudioProcessingRequest {

    /**
     * Crop start, passed unchanged to CropProcessing.
     */
    private final double mDeltaStart;

    private final double mDeltaEnd;

    /**
     * Crop an {@code Entry} from a provider.
     *
     * @param provider The provider from where to get file and where to store the
     *            cropped file.
     * @param srcEntry The original file to crop.
     * @param deltaStart time location of where to start the crop.
     * @param deltaEnd time location of where to end the crop.
     */
    public CropAudio(Provider provider, Entry srcEntry, double deltaStart, double deltaEnd) {
        super(provider, srcEntry, OperationType.CROP_FILE);
        mDeltaStart = deltaStart;
        mDeltaEnd = deltaEnd;
        // The bounds are also recorded as "start" and "end" parameters, so they travel with the
        // Operation.
        getOperation().addParameter(Operation.PARAM_START, deltaStart);
        getOperation().addParameter(Operation.PARAM_END, deltaEnd);
    }

    @Override
    protected boolean processAudio(@NonNull AudioInfo audioInfo, @NonNull SeekableChannel channel,
            @NonNull Uri fileUri, long fileSize) {
        // The processing is given the application context, not the request's own context.
        Context context = getContext().getApplicationContext();
        boolean success = false;
        try {
            // There is no onCancel override, so a cancel takes effect only after crop returns,
            // through the base class flag. Any AudioRecorderException from construction or
            // cropping returns false.
            CropProcessing processing = new CropProcessing(context, channel, audioInfo, fileUri);
            processing.crop(mDeltaStart, mDeltaEnd);
            success = true;
        } catch (AudioRecorderException e) {
            //Error during processing
        }

        return success;
    }
}
