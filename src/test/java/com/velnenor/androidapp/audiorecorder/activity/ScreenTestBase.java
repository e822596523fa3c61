package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.RecordingsTestBase;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionPreference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main screen as a user meets it, and the system's part around it: it starts the services the
 * app asks for, hands them their intents and connects their binders.
 */
public abstract class ScreenTestBase extends RecordingsTestBase {

    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    private int mStartId;

    protected ActivityController<MainActivity> mMain;

    protected MainActivity mActivity;

    @Before
    public void grantPermissions() {
        // The user granted them when the app first asked.
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        new PermissionPreference(RuntimeEnvironment.getApplication())
                .setPermissionRequested(permissions);
    }

    /** The device's player knows how long each recording lasts, as its metadata retriever does. */
    @Before
    public void describeRecordingsToThePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (ProviderType type : ProviderType.values()) {
                File[] files = folder(type).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (source.equals(DataSource.toDataSource(file.getPath()))) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(file.getPath());
                        return new ShadowMediaPlayer.MediaInfo(Integer.parseInt(retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 0);
                    }
                }
            }
            return null;
        });
    }

    /** Opens the main screen past the wizard. */
    protected void startMain() throws Exception {
        onWorker(() -> {
            AuReApp.getModel().getSettingsModel().setShowWizard(false);
            return null;
        });
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mMain.get();
    }

    /** Opens the main screen past the wizard, on the given tab (by its title). */
    protected void startMain(String tab) throws Exception {
        startMain();
        click(text(tab));
    }

    /** The system starts each service the app asked for and hands it the intent. */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Binds are listed too; they carry no command and create no service here.
            if (intent.getExtras() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(name), intent);
                // Its binder is known before onCreate, where the service may already be bound.
                Intent bind = new Intent().setComponent(intent.getComponent());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                        intent.getComponent(), service.get().onBind(bind));
                service.create();
                mServices.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++mStartId);
        }
    }

    /** Lets the app, its services and time run until the screen shows what is awaited. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 20, condition);
    }

    /** Waits as above, the screen's clock going on by the given step at each look. */
    protected void waitFor(String what, long step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            runServices();
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for: " + what);
            }
            Thread.sleep(10);
        }
    }

    protected void click(View view) throws Exception {
        assertNotNull(view);
        view.performClick();
        waitFor("click handled", () -> true);
    }

    /** Drags a seek bar's thumb to a fraction of its width with a finger. */
    protected void drag(SeekBar seekBar, float fraction) throws Exception {
        float width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float x = seekBar.getPaddingLeft() + fraction * width;
        swipe(seekBar, x, x);
    }

    /** Drags a finger across a view from one fraction of its width to another. */
    protected void drag(View view, float from, float to) throws Exception {
        swipe(view, from * view.getWidth(), to * view.getWidth());
    }

    private void swipe(View view, float fromX, float toX) throws Exception {
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        float[] xs = {fromX, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        waitFor("drag handled", () -> true);
    }

    /** The shown view whose text is the given one, in the screen or its dialogs, or null. */
    protected View text(String text) {
        View found = find(mActivity.getWindow().getDecorView(), text);
        for (DialogFragment dialog : dialogs()) {
            if (found == null && dialog.getDialog() != null) {
                found = find(dialog.getDialog().getWindow().getDecorView(), text);
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<DialogFragment> dialogs() {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialogs.add((DialogFragment) f);
            }
        }
        return dialogs;
    }

    /** The dialog shown under the tag, or null. */
    protected AlertDialog dialog(String tag) {
        DialogFragment fragment =
                (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Taps the row of a list that shows the given text. */
    protected void tapRow(ListView list, String text) throws Exception {
        int position = position(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                position, list.getItemIdAtPosition(position));
        waitFor("tap handled", () -> true);
    }

    /** Long-presses the row of a list that shows the given text. */
    protected void longPress(ListView list, String text) throws Exception {
        row(list, text).performLongClick();
        waitFor("long press handled", () -> true);
    }

    /** The position of the shown row of a list that holds the given text. */
    protected static int position(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        fail("No row shows " + text);
        return -1;
    }

    /** The shown row of a list that holds the given text. */
    protected static View row(ListView list, String text) {
        return list.getChildAt(position(list, text) - list.getFirstVisiblePosition());
    }
}
