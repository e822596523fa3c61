package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AdtsHeader;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.WaveHeader;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class CropProcessing {

    private final Context mContext;
    private final AudioInfo mAudioInfo;
    private final Uri mFileUri;
    private final SeekableChannel mSeekableChannel;

    /**
     * Constructs an instance for cropping an audio resource.
     *
     * @param context The context.
     * @param seekableChannel The SeekableChannel to write the cropped audio resource to.
     * @param audioInfo Information about the file to crop.
     * @param fileUri Uri to be used with the {@link android.content.ContentResolver} to open a
     *                {@link FileInputStream}.
     */
    public CropProcessing(@NonNull Context context,
                          @NonNull SeekableChannel seekableChannel,
                          @NonNull AudioInfo audioInfo,
                          @NonNull Uri fileUri) {
        mContext = context;
        mAudioInfo = audioInfo;
        mFileUri = fileUri;
        mSeekableChannel = seekableChannel;
    }

    /**
     * Writes the cropped file to the SeekableChannel specified in the constructor.
     *
     * @param startInMs The length to remove from the start of the audio.
     * @param endInMs The length to remove from the end of the audio.
     *
     * @throws AudioRecorderException if the audio could not be cropped.
     */
    public void crop(double startInMs, double endInMs) throws AudioRecorderException {
        FileInputStream inputStream = null;
        FileChannel inputChannel = null;
        try {
            long offset = getStartOffset(startInMs);
            long endTrimBytes = mAudioInfo.getSampleSize(endInMs);
            // The whole file: the start offset is a position in the file, header included.
            long fileSize = mAudioInfo.getFileSize();

            // Bytes copied, which are the data left after trimming both ends. Zero is allowed and
            // yields a header with no audio.
            long totalBytes = fileSize - offset - endTrimBytes;

            if (totalBytes < 0) {
                throw new AudioRecorderException("The total byte count must be greater than 0");
            }

            inputStream = getInputStream();

            // The header goes out before transferTo so the copied data follows it. Its size field
            // holds the cropped byte count.
            writeHeader((int) totalBytes, mSeekableChannel);

            inputChannel = inputStream.getChannel();
            inputChannel.transferTo(offset, totalBytes, mSeekableChannel);
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    // Intentionally unhandled
                }
            }
            // The destination channel is always closed, even on failure, so each instance can crop
            // only once.
            try {
                mSeekableChannel.close();
            } catch (IOException e) {
                // Intentionally unhandled
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Intentionally unhandled
                }
            }
        }
    }

    @NonNull
    private FileInputStream getInputStream() throws AudioRecorderException, IOException {
        InputStream inputStream = mContext.getContentResolver().openInputStream(mFileUri);

        if (inputStream == null) {
            throw new AudioRecorderException("Invalid file Uri");
        }

        // crop needs getChannel for transferTo, which only FileInputStream offers here.
        if (!(inputStream instanceof FileInputStream)) {
            inputStream.close();
            throw new AudioRecorderException("Invalid FileInputStream");
        }
        return (FileInputStream) inputStream;
    }

    private void writeHeader(int totalBytes, SeekableChannel channel) throws IOException {
        AudioFormat format = mAudioInfo.getAudioFormat();
        // Only WAV gets a new header. AAC output starts at an ADTS frame and carries no separate
        // file header.
        if (format.isWav()) {
            // Format 1 is PCM
            WaveHeader waveHeader = new WaveHeader((short) 1,
                    mAudioInfo.getChannels(),
                    format.sampleRate(),
                    format.bitsPerSample(),
                    totalBytes);
            ByteBuffer buffer = ByteBuffer.wrap(waveHeader.toByteArray());
            channel.write(buffer);
        }
    }

    /**
     * Maps a crop length to a byte offset in the source file. AMR and other formats throw an
     * unchecked UnsupportedOperationException, not AudioRecorderException, so callers that catch
     * only the latter will not see it.
     */
    private long getStartOffset(double seekInMs) throws AudioRecorderException {
        long bytesOffset = mAudioInfo.getSampleSize(seekInMs);
        AudioFormat format = mAudioInfo.getAudioFormat();
        if (format.isAac()) {
            return getAacStartOffset(bytesOffset);
        } else if (format.isWav()) {
            return getWavStartOffset(bytesOffset);
        } else if (format.isAmr()) {
            throw new UnsupportedOperationException("Format not supported");
        } else {
            throw new UnsupportedOperationException("Format not supported");
        }
    }


    /**
     * Opens its own stream just to find the offset, so crop reads the file twice.
     */
    private long getAacStartOffset(long bytesOffset) throws AudioRecorderException {
        PushbackInputStream pushInputStream = null;
        try {
            pushInputStream = new PushbackInputStream(getInputStream());
            // skip may skip fewer bytes than requested, so the count actually skipped is used. For
            // example, 1000 skipped plus a frame found 37 bytes further on gives 1037, so copying
            // starts on an ADTS frame boundary.
            long skippedBytes = pushInputStream.skip(bytesOffset);
            int nextFramePosition = AdtsHeader.findNextFrameOffset(pushInputStream);
            return skippedBytes + nextFramePosition;
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        } finally {
            if (pushInputStream != null) {
                try {
                    pushInputStream.close();
                } catch (IOException e) {
                    // Intentionally unhandled
                }
            }
        }
    }

    /**
     * For example, a sample size of 88200 gives 88244, because the source's data follows its
     * 44-byte header.
     */
    private long getWavStartOffset(long bytesOffset) {
        // Skip the 44-byte WAV header
        return 44L + bytesOffset;
    }
}
