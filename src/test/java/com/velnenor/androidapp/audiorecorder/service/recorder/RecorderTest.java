/*
 * Exercises recording through StartRecord and the recorder API against Robolectric's fake
 * microphone, codecs, extractor and metadata retriever, which the test primes with what a device
 * would report. The test thread is the main looper: idle() hands queued start intents to the
 * AudioRecorderService controller and advances the looper clock 100 ms, and each wait loop calls
 * it until a condition holds or 15 s of real time pass. Model queries run on a worker thread
 * through onWorker. mSamplesGiven counts samples the fake microphone has handed out and gates
 * awaitSamples(); it is set back to zero when one test records twice. tearDown stops any recording
 * and waits for STOPPED or ERROR before the source is removed.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.command.StartRecord;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.AudioRecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording through the app's own joins: StartRecord and AuReApp.getAudioRecorderAPI(). The
 * microphone, the codecs and the media metadata are Robolectric's fakes, told here what the
 * device would give (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /** Samples the fake microphone gives before it goes quiet: a second of 44.1 kHz stereo. */
    private static final int SAMPLES = 2 * 44100;

    /**
     * Amplitude of the square wave, about a tenth of full scale: 20 * log10(3276 / 32767) is about
     * -20.0 dB, the level the microphone test expects.
     */
    private static final short LEVEL = 3276;

    /**
     * Updated by the fake microphone's reads and read by the test's wait loops, which is why it is
     * atomic.
     */
    private final AtomicInteger mSamplesGiven = new AtomicInteger();

    private Application mApp;

    private ServiceController<AudioRecorderService> mService;

    private int mStartId;

    @Before
    public void setUp() throws Exception {
        // Grants every permission the recorder asks for, so only the deliberate refusals in the
        // tests can stop a start.
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The microphone gives SAMPLES samples of a square wave, then silence as a real one blocks.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Gives at most what is left of SAMPLES, e.g. a request for 4096 shorts with 1000
                // left yields 1000, and every later call yields none.
                int count = Math.min(size, SAMPLES - mSamplesGiven.get());
                if (count <= 0) {
                    // Once the second is used up each read waits 5 ms and reports nothing, so the
                    // reading side sleeps between polls instead of spinning.
                    sleep(5);
                    return 0;
                }
                for (int i = 0; i < count; i++) {
                    // Alternates +LEVEL and -LEVEL by index within this read, so every sample has
                    // magnitude LEVEL.
                    data[offset + i] = (short) (i % 2 == 0 ? LEVEL : -LEVEL);
                }
                mSamplesGiven.addAndGet(count);
                return count;
            }
        });
        // The service is created up front; its commands arrive later through pump().
        mService = Robolectric.buildService(AudioRecorderService.class).create();
        // Opening the database clears the operations in the background; let that pass first.
        onWorker(() -> {
            // Closing the cursor only matters for its side effect: opening the operations store on
            // a worker thread, as the models require.
            AuReApp.getModel().getOperationModel().getCurrentOperations().close();
            return null;
        });
        // Thirty rounds give the background clearing about 3 s of looper time and 300 ms of real
        // time before a test starts.
        for (int i = 0; i < 30; i++) {
            idle();
        }
    }

    @After
    public void tearDown() {
        // Stop is sent even when nothing records; the loop waits up to 15 s for STOPPED or ERROR
        // without failing, so a stuck recorder does not mask the test's own result.
        AuReApp.getAudioRecorderAPI().stop();
        long end = System.currentTimeMillis() + 15000;
        while (!ended(status()) && System.currentTimeMillis() < end) {
            idle();
        }
        // Removes the fake microphone so the next test's setUp installs one with a fresh counter.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsWavPausesResumesAndSavesTheListedEntry() throws Exception {
        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE).start();
        Entry recording = awaitStatus(RecorderStatus.RECORDING).getEntry();
        // The extractor and metadata are primed before stopping, so saving the file can read a
        // 1000 ms duration for it.
        File file = describeToTheHost(recording, "audio/raw", 1000);

        AuReApp.getAudioRecorderAPI().pause();
        awaitStatus(RecorderStatus.PAUSED);
        AuReApp.getAudioRecorderAPI().resume();
        awaitStatus(RecorderStatus.RECORDING);
        awaitSamples();
        // SAMPLES is 88200 shorts, which at 44.1 kHz stereo is one second, and the pause in
        // between adds no samples because the fake gives a fixed total.
        assertEquals(1, AuReApp.getAudioRecorderAPI().getElapsedTime());
        AuReApp.getAudioRecorderAPI().stop();
        awaitStatus(RecorderStatus.STOPPED);

        Entry saved = awaitSavedEntry();
        assertEquals(recording.getName(), saved.getName());
        assertEquals(1000, saved.getDuration());
        ByteBuffer header = readHeader(file);
        assertEquals(recording.getChannels(), header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // The data size sits at byte 40 of the header: 88200 samples of 2 bytes each make 176400
        // bytes, and the file is 44 bytes longer.
        assertEquals(SAMPLES * 2, header.getInt(40));
        assertEquals(44 + SAMPLES * 2, file.length());
        assertTrue(onWorker(() -> listed(recording.getName())));
        // After saving, the recorder model no longer holds the entry.
        assertNull(AuReApp.getModel().getRecorderModel().getRecorderInfo().getEntry());
    }

    @Test
    public void recordsAacAndAmrThroughTheDeviceEncoders() throws Exception {
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        // Registers an AAC encoder in the fake codec list so the recorder can find a device
        // encoder for that MIME type.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.aac.enc")
                .setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                        .newBuilder().setMediaFormat(aac).setIsEncoder(true).build()).build());
        // Each encoder packs its input into frames of its own size.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(
                64 * 1024, 300, (in, out) -> { in.position(in.limit()); out.put(new byte[300]); }));
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(
                64 * 1024, 32, (in, out) -> { in.position(in.limit()); out.put(new byte[32]); }));

        byte[] aacStart = record(AudioFormat.AAC64, "audio/mp4a-latm");
        assertEquals((byte) 0xFF, aacStart[0]);
        // An ADTS stream starts with a twelve-bit sync word of all ones, so the first byte is 0xFF
        // and the high nibble of the second is 0xF.
        assertEquals(0xF0, aacStart[1] & 0xF0);
        // The first recording used up the fake microphone's second; resetting the counter gives
        // the AMR recording another one.
        mSamplesGiven.set(0);
        byte[] amrStart = record(AudioFormat.MR122, "audio/3gpp");
        // AMR files start with the six-byte magic "#!AMR\n".
        assertArrayEquals("#!AMR\n".getBytes(), Arrays.copyOf(amrStart, 6));
    }

    @Test
    public void notificationActionsPauseResumeAndStopTheRecording() throws Exception {
        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE).start();
        awaitStatus(RecorderStatus.RECORDING);

        // Request code 2 toggles: the first tap pauses, the second resumes; code 1 stops.
        tapNotificationButton(2);
        awaitStatus(RecorderStatus.PAUSED);
        tapNotificationButton(2);
        awaitStatus(RecorderStatus.RECORDING);
        tapNotificationButton(1);
        awaitStatus(RecorderStatus.STOPPED);
    }

    @Test
    public void microphoneTestGivesLevelsAndKeepsNoRecording() throws Exception {
        new StartRecord(MicrophoneProvider.MICROPHONE_TEST, RecordingDevice.DEVICE, (short) 2).start();
        Entry test = awaitStatus(RecorderStatus.RECORDING).getEntry();
        awaitSamples();

        double[] levels = AuReApp.getAudioRecorderAPI().getVolume();
        // With every sample at magnitude LEVEL, a peak measure and an RMS measure agree at about
        // -20.0 dB, within 0.01.
        assertEquals(20 * Math.log10((double) LEVEL / Short.MAX_VALUE), levels[0], 0.01);
        assertEquals(levels[0], levels[1], 0.01);
        AuReApp.getAudioRecorderAPI().stop();
        awaitStatus(RecorderStatus.STOPPED);

        // After a microphone test there is no level to read, no file in the recordings folder and
        // no saved entry.
        assertNull(AuReApp.getAudioRecorderAPI().getVolume());
        assertFalse(new File(recordingsFolder(), test.getName()).exists());
        assertNull(onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry()));
    }

    @Test
    public void pickerRecordingStopsItselfAtTheSizeLimit() throws Exception {
        new StartRecord(MicrophoneProvider.PICKER, RecordingDevice.DEVICE, AudioFormat.WAV,
                (short) 1, 50000).start();
        awaitStatus(RecorderStatus.RECORDING);

        // No stop is sent here; reaching STOPPED shows the recorder ended by itself with the limit
        // the test passes.
        awaitStatus(RecorderStatus.STOPPED);
    }

    @Test
    public void refusesDuringACallWithoutSpaceAndWithoutAHeadset() throws Exception {
        shadowOf(mApp.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // An off-hook call must refuse the start, recording a failed SAVE_FILE operation with the
        // message ONGOING_CALL.
        assertEquals(RecorderStatus.STOPPED, startAndAwaitEnd(
                new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE)));
        assertEquals("ONGOING_CALL", lastMessage(OperationType.SAVE_FILE));
        shadowOf(mApp.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);

        // The storage goes away as the file is made, so no free space is left to record to.
        ContentObserver storageGoes = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                String[] files = recordingsFolder().list();
                if (files != null && files.length > 0) {
                    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
                }
            }
        };
        mApp.getContentResolver().registerContentObserver(
                AuReApp.getModel().getInternalPublicModel().getUri(), true, storageGoes);
        assertEquals(RecorderStatus.STOPPED, startAndAwaitEnd(
                new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE)));
        // The refusal is logged as a failed LOW_SPACE operation rather than a SAVE_FILE one.
        assertEquals("NO_LEFT_SPACE", lastMessage(OperationType.LOW_SPACE));
        mApp.getContentResolver().unregisterContentObserver(storageGoes);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The EUGENE provider and device end the start in ERROR rather than STOPPED.
        assertEquals(RecorderStatus.ERROR, startAndAwaitEnd(
                new StartRecord(MicrophoneProvider.EUGENE, RecordingDevice.EUGENE)));
        // None of the three refused starts left a saved entry.
        assertNull(onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry()));
    }

    /** Records a second of the format and gives the start of its file. */
    private byte[] record(AudioFormat format, String mime) throws Exception {
        new StartRecord(MicrophoneProvider.MOBILE, RecordingDevice.DEVICE, format, 0).start();
        Entry recording = awaitStatus(RecorderStatus.RECORDING).getEntry();
        File file = describeToTheHost(recording, mime, 1000);
        awaitSamples();
        AuReApp.getAudioRecorderAPI().stop();
        awaitStatus(RecorderStatus.STOPPED);
        // Waiting for the saved entry and deleting it again lets a second record() call in the
        // same test wait for its own entry, because awaitSavedEntry() takes whichever entry is
        // last.
        assertEquals(recording.getName(), awaitSavedEntry().getName());
        onWorker(() -> {
            AuReApp.getModel().getEntryModel().delete(recording.getUri());
            return null;
        });
        // Returns the whole file, from which the tests check only the leading bytes.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Tells the fake media extractor and metadata retriever what the device would read from the
     * recording's file.
     */
    private File describeToTheHost(Entry recording, String mime, int durationMs) {
        File file = new File(recordingsFolder(), recording.getName());
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, recording.getChannels());
        // The track carries no sample data; only its format, MIME type and channel count, is read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format,
                new byte[0]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private File recordingsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "recordings/music recordings");
    }

    /** Sends the notification button's PendingIntent (1 stop, 2 pause or resume). */
    private void tapNotificationButton(int requestCode) throws Exception {
        PendingIntent action = PendingIntent.getService(mApp, requestCode,
                new Intent(mApp, AudioRecorderService.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(action);
        action.send();
    }

    /** Hands the service the commands sent to it, as the system would. */
    private void pump() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            // Start intents for other components are taken off the queue and dropped.
            if (AudioRecorderService.class.getName().equals(intent.getComponent().getClassName())) {
                mService.withIntent(intent).startCommand(0, ++mStartId);
            }
        }
    }

    private RecorderInfo awaitStatus(
            RecorderStatus expected) {
        long end = System.currentTimeMillis() + 15000;
        while (status() != expected) {
            // Fails with the status last seen once 15 s of real time have passed.
            assertTrue("waiting for " + expected + ", at " + status(),
                    System.currentTimeMillis() < end);
            idle();
        }
        return AuReApp.getModel().getRecorderModel().getRecorderInfo();
    }

    /** Starts a recording and waits for its end, which a refusal reaches at once. */
    private RecorderStatus startAndAwaitEnd(StartRecord start) {
        RecorderInfo before = AuReApp.getModel().getRecorderModel().getRecorderInfo();
        start.start();
        long end = System.currentTimeMillis() + 15000;
        // The status is already STOPPED from earlier runs, so waiting also for a new RecorderInfo
        // object keeps an old STOPPED from ending the wait at once.
        while (AuReApp.getModel().getRecorderModel().getRecorderInfo() == before
                || !ended(status())) {
            assertTrue("waiting for the end, at " + status(), System.currentTimeMillis() < end);
            idle();
        }
        return status();
    }

    private static boolean ended(RecorderStatus status) {
        return status == RecorderStatus.STOPPED || status == RecorderStatus.ERROR;
    }

    private void awaitSamples() {
        long end = System.currentTimeMillis() + 15000;
        // Gives up silently after 15 s; the assertions that follow catch a shortfall.
        while (mSamplesGiven.get() < SAMPLES && System.currentTimeMillis() < end) {
            idle();
        }
        // A short real-time pause after the last samples are handed out, before the test acts on
        // them.
        sleep(50);
    }

    private Entry awaitSavedEntry() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Entry entry;
        // Any saved entry ends the wait; the tests compare its name afterwards.
        while ((entry = onWorker(() -> AuReApp.getModel().getEntryModel().getLastEntry())) == null) {
            assertTrue("no saved entry", System.currentTimeMillis() < end);
            idle();
        }
        return entry;
    }

    /** Lets 100 ms of the device's clock pass, which its timers (Bluetooth, free space) run on. */
    private void idle() {
        pump();
        // Advances the main looper's fake clock by 100 ms and runs what falls due; the 10 ms real
        // sleep gives worker threads a turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sleep(10);
    }

    private RecorderStatus status() {
        return AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
    }

    private boolean listed(String name) {
        // Scans the whole timeline by name; the cursor is closed on every path out.
        try (Cursor cursor = AuReApp.getModel().getTimelineModel().getEntries()) {
            while (cursor.moveToNext()) {
                if (name.equals(cursor.getString(cursor.getColumnIndexOrThrow(Entry.FIELD_NAME)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the last failed operation of the type and gives its message. */
    private String lastMessage(OperationType type) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        String message;
        // Idles at least once before each query, so operations logged from the looper have a
        // chance to land.
        do {
            idle();
            message = onWorker(() -> {
                try (Cursor cursor = AuReApp.getModel().getOperationModel()
                        .getOperations(type, OperationStatus.ERROR)) {
                    return cursor.moveToLast() ? cursor.getString(
                            cursor.getColumnIndexOrThrow(Operation.FIELD_MESSAGE)) : null;
                }
            });
        } while (message == null && System.currentTimeMillis() < end);
        return message;
    }

    private static ByteBuffer readHeader(File file) throws Exception {
        // A canonical WAV header is 44 bytes, little-endian as RIFF requires.
        byte[] header = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(header);
        }
        return ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The models refuse the main thread, which is the test's. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // A fresh single-thread executor per call; get() blocks the test thread and rethrows a
        // failure inside an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
