/*
 * Runs the provider manager's edit jobs (crop, wind filter, normalize, cancel, retry) on
 * recordings made with the inherited record helper, and checks the files they leave behind. The
 * jobs finish in the background, so each test polls with await until the job's Operation or the
 * listed uris reach the expected state. Output goes to a new file named after the source with a
 * counter: talk (1).wav, then talk (2).wav. samples() reads these files back so spans, filtering
 * and peak level can be checked sample by sample.
 */
package com.velnenor.androidapp.audiorecorder.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.HostDevice;
import com.velnenor.androidapp.audiorecorder.RecordingsTestBase;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Crop, wind filter, normalize, cancel, progress and retry of the edit operations, through
 * AuReApp.getProviderManager() as the screens call it.
 */
public class EditOperationsTest extends RecordingsTestBase {

    /**
     * The FileProvider authority. The slow-storage test uses it to build the content uri under
     * which the recording is read.
     */
    private static final String AUTHORITY = "com.velnenor.androidapp.audiorecorder.content";

    /**
     * The uri of the first edited copy of talk.wav. A second edit of the same source becomes talk
     * (2).wav.
     */
    private static final String EDITED = "PUBLIC://talk (1).wav";

    private static File edited() {
        return new File(folder(ProviderType.PUBLIC), "talk (1).wav");
    }

    /** The samples of a mono WAV file after its header. */
    private static short[] samples(File file) throws Exception {
        // Assumes a 44-byte header followed by 16-bit little-endian samples, so a file of 44 + 2n
        // bytes gives n samples. A file shorter than 44 bytes fails on a negative array size.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length() - 44];
            in.seek(44);
            in.readFully(bytes);
            short[] samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return samples;
        }
    }

    @Test
    public void cropMakesARecordingOfTheChosenSpan() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 2000);
        short[] source = samples(new File(folder(ProviderType.PUBLIC), "talk.wav"));

        // Cuts 0.5 s from the start and 0.25 s from the end of the 2 s recording: 2000 - 500 - 250
        // leaves 1250 ms, the span from 0.5 s to 1.75 s.
        AuReApp.getProviderManager().cropFile(entry, 0.5, 0.25);

        await("cropped recording listed", () -> listed().contains(EDITED));
        assertEquals(1250, entry(ProviderType.PUBLIC, "talk (1).wav").getDuration());
        short[] cropped = samples(edited());
        // 1.25 s of mono audio is SAMPLE_RATE * 5 / 4 samples. The first and last samples must
        // equal source samples SAMPLE_RATE / 2 and SAMPLE_RATE * 7 / 4 - 1, the edges of the kept
        // span.
        assertEquals(HostDevice.SAMPLE_RATE * 5 / 4, cropped.length);
        assertEquals(source[HostDevice.SAMPLE_RATE / 2], cropped[0]);
        assertEquals(source[HostDevice.SAMPLE_RATE * 7 / 4 - 1], cropped[cropped.length - 1]);
    }

    @Test
    public void windFilterAndNormalizeEachMakeAProcessedRecording() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 1000);

        AuReApp.getProviderManager().filterFile(entry);
        await("filtered recording listed", () -> listed().contains(EDITED));
        AuReApp.getProviderManager().normalizeFile(entry);
        // The second edit of the same source takes the next counter, (2).
        await("normalized recording listed", () -> listed().contains("PUBLIC://talk (2).wav"));

        short[] source = samples(new File(folder(ProviderType.PUBLIC), "talk.wav"));
        short[] filtered = samples(edited());
        short[] normalized = samples(new File(folder(ProviderType.PUBLIC), "talk (2).wav"));
        // Filtering must keep the length but change the samples.
        assertEquals(source.length, filtered.length);
        assertFalse(Arrays.equals(source, filtered));
        // Normalized to a peak of -3 dBFS.
        int peak = 0;
        for (short sample : normalized) {
            peak = Math.max(peak, Math.abs(sample));
        }
        // -3 dBFS of full scale 32767 is 32767 × 10^(-3/20), about 23197; the tolerance of 40
        // allows for rounding.
        assertEquals(23197, peak, 40);
    }

    @Test
    public void windFilterRunsOnAcrossDecodedBuffers() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 1000);

        AuReApp.getProviderManager().filterFile(entry);
        await("filtered recording listed", () -> listed().contains(EDITED));

        // The recording repeats every 20000 samples (HostDevice.writeWav), and so does the output
        // of a filter that runs on, once its start has died away. A filter restarted on each
        // decoded buffer (8192 samples) breaks the repeat at 8192, 16384 and 24576.
        short[] filtered = samples(edited());
        // Each sample is compared with the one 20000 later, within 1 for rounding. The loop stops
        // where that partner would run past the end.
        for (int i = 2000; i + 20000 < filtered.length; i++) {
            assertEquals("samples " + i + " and " + (i + 20000),
                    filtered[i], filtered[i + 20000], 1);
        }
    }

    @Test
    public void failedCropSavesNothing() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 2000);
        // The file loses its end after it was listed: 0.5 s are left, less than the crop cuts.
        try (RandomAccessFile file =
                new RandomAccessFile(new File(folder(ProviderType.PUBLIC), "talk.wav"), "rw")) {
            // Leaves the 44 header bytes plus SAMPLE_RATE data bytes, which is SAMPLE_RATE / 2
            // two-byte samples.
            file.setLength(44 + HostDevice.SAMPLE_RATE);
        }

        AuReApp.getProviderManager().cropFile(entry, 0.5, 0.25);
        await("crop failed", () -> {
            Operation op = operation(entry, OperationType.CROP_FILE);
            return op != null && op.getOperationStatus() == OperationStatus.ERROR;
        });
        // Waits for every request to finish, so a save queued after the failure would already be
        // recorded before the checks below.
        awaitRequestsDone();
        // The empty output is deleted, not handed to a save that fails with an error of its own.
        Entry output = entry.copy();
        output.setName("talk (1).wav");
        assertNull("save of the failed output", operation(output, OperationType.SAVE_FILTER));
        assertFalse(listed().contains(EDITED));
        assertFalse(edited().exists());
    }

    @Test
    public void runningFilterReportsProgressAndStopsWhenCancelled() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 2000);
        // The host's storage is slow: reads past the middle of the recording wait for the test.
        File file = new File(folder(ProviderType.PUBLIC), "talk.wav");
        CountDownLatch slowStorage = new CountDownLatch(1);
        Context context = RuntimeEnvironment.getApplication();
        // Reads of the recording's content uri through the content resolver now go through this
        // stream. It counts bytes and blocks once more than half the file has been read, until
        // slowStorage is released, which holds the job mid-way.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                FileProvider.getUriForFile(context, AUTHORITY, file), () -> {
                    try {
                        return new FilterInputStream(new FileInputStream(file)) {
                            private long mRead;

                            @Override
                            public int read(byte[] buffer, int offset, int length)
                                    throws IOException {
                                if (mRead > file.length() / 2) {
                                    try {
                                        slowStorage.await();
                                    } catch (InterruptedException e) {
                                        // An interrupted wait turns into a read failure.
                                        throw new IOException(e);
                                    }
                                }
                                int read = super.read(buffer, offset, length);
                                // read returns -1 at the end of the stream, and that must not
                                // lower the count.
                                mRead += Math.max(read, 0);
                                return read;
                            }
                        };
                    } catch (FileNotFoundException e) {
                        // The supplier cannot throw a checked exception, so a missing file becomes
                        // an unchecked one.
                        throw new IllegalStateException(e);
                    }
                });

        AuReApp.getProviderManager().filterFile(entry);

        AtomicInteger requestId = new AtomicInteger();
        // Records the filter's request id once the job is running. While the id stays 0 the job
        // has not started, and the wait goes on.
        await("filter running", () -> {
            Operation op = operation(entry, OperationType.WIND_FILTER);
            requestId.set(op != null && op.getOperationStatus() == OperationStatus.RUNNING
                    ? op.getRequestId() : 0);
            return requestId.get() != 0;
        });
        // Progress strictly between 0 and 100 shows the job reported progress before it was held
        // at the halfway read.
        await("progress reported", () -> {
            int progress = AuReApp.getProviderManager().getRequestProgress(requestId.get());
            return progress > 0 && progress < 100;
        });
        // Cancels first and then releases the blocked read, so the job resumes only after the
        // cancel is in place.
        AuReApp.getProviderManager().cancelRequest(requestId.get());
        slowStorage.countDown();

        await("filter stopped", () -> operation(entry, OperationType.WIND_FILTER).isFinished());
        // The cancelled job ends with status ERROR and leaves neither a listed entry nor an output
        // file.
        assertEquals(OperationStatus.ERROR,
                operation(entry, OperationType.WIND_FILTER).getOperationStatus());
        assertFalse(listed().contains(EDITED));
        assertFalse(edited().exists());
    }

    @Test
    public void retryRunsAFailedCropAgain() throws Exception {
        Entry entry = record(ProviderType.PUBLIC, "talk.wav", 2000);
        File file = new File(folder(ProviderType.PUBLIC), "talk.wav");
        // The file is moved two folders up from the recording, out of the public folder, so the
        // crop cannot open its source.
        File away = new File(file.getParentFile().getParentFile(), "away.wav");
        assertTrue(file.renameTo(away));

        // Keeps the start and cuts 0.5 s from the end.
        AuReApp.getProviderManager().cropFile(entry, 0, 0.5);
        await("crop failed", () -> {
            Operation op = operation(entry, OperationType.CROP_FILE);
            return op != null && op.getOperationStatus() == OperationStatus.ERROR;
        });
        assertFalse(listed().contains(EDITED));

        assertTrue(away.renameTo(file));
        // The retry is asked for with the source entry; with the file back in place, it runs the
        // crop again.
        AuReApp.getProviderManager().retry(entry);

        await("cropped recording listed", () -> listed().contains(EDITED));
        // 2000 ms less the 0.5 s cut.
        assertEquals(1500, entry(ProviderType.PUBLIC, "talk (1).wav").getDuration());
    }
}
