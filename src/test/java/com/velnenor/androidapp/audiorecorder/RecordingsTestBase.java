package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.fail;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.model.TimelineView;
import com.velnenor.androidapp.audiorecorder.provider.ProviderManager;
import com.velnenor.androidapp.audiorecorder.provider.request.RetryOperation;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Recordings the tests make in the app's storage, and waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostDevice.Scanner.class, HostDevice.Extractor.class, HostDevice.Retriever.class})
public abstract class RecordingsTestBase {

    private static final String WORKER_NAME = "test worker";

    private static final ExecutorService WORKER =
            Executors.newSingleThreadExecutor(r -> new Thread(r, WORKER_NAME));

    @Before
    public void mountStorage() throws Exception {
        // FileProvider keeps the storage roots of the first test; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostDevice.MediaStore.class, MediaStore.AUTHORITY);
    }

    /** The models refuse the main thread, so the test reads them from a worker. */
    protected static <T> T onWorker(Callable<T> read) throws Exception {
        if (WORKER_NAME.equals(Thread.currentThread().getName())) {
            return read.call();
        }
        return WORKER.submit(read).get(10, TimeUnit.SECONDS);
    }

    /** Lets the app's threads and main looper run until the condition holds. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!onWorker(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for: " + what + "; listed: " + listed());
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static File folder(ProviderType type) {
        String name = type == ProviderType.PRIVATE ? "voice recordings" : "music recordings";
        return new File(Environment.getExternalStorageDirectory(), "recordings/" + name);
    }

    protected static Entry entry(ProviderType type, String name) throws Exception {
        return onWorker(() -> AuReApp.getModel().getEntryModel().getEntry(type.name() + "://" + name));
    }

    /** Makes a recording in the storage of the given type and waits until the list shows it. */
    protected static Entry record(ProviderType type, String name, int millis) throws Exception {
        HostDevice.writeWav(new File(folder(type), name), 1, millis, true);
        AuReApp.getProviderManager().refresh();
        await(name + " listed", () -> listed().contains(type.name() + "://" + name));
        awaitRequestsDone();
        return entry(type, name);
    }

    /**
     * Waits until every provider request made so far has left its queue: the manager reports
     * full progress for a request it no longer holds. A sync still running would take part in
     * the next job.
     */
    protected static void awaitRequestsDone() throws Exception {
        ProviderManager manager = AuReApp.getProviderManager();
        int next = new RetryOperation(manager.getProvider(ProviderType.PUBLIC), null).getId();
        await("requests done", () -> {
            for (int id = 1; id < next; id++) {
                if (manager.getRequestProgress(id) < 100) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The uris of the recordings the timeline lists, as the recordings screen reads it. */
    protected static List<String> listed() throws Exception {
        TimelineView timeline = AuReApp.getModel().getTimelineModel();
        List<String> uris = new ArrayList<>();
        try (Cursor cursor = timeline.getEntries()) {
            while (cursor != null && cursor.moveToNext()) {
                TimelineEntry item = timeline.fromCursor(cursor);
                if (item.getType() == TimelineEntry.AUDIO_TYPE) {
                    uris.add(item.getUri());
                }
            }
        }
        return uris;
    }

    /** The stored operation of a type on a recording, or null. */
    protected static Operation operation(Entry entry, OperationType type) throws Exception {
        return onWorker(() -> {
            OperationModel model = AuReApp.getModel().getOperationModel();
            try (Cursor cursor = model.getOperations(entry.getUri())) {
                while (cursor != null && cursor.moveToNext()) {
                    Operation operation = model.fromCursor(cursor);
                    if (operation.getOperationType() == type) {
                        return operation;
                    }
                }
            }
            return null;
        });
    }
}
