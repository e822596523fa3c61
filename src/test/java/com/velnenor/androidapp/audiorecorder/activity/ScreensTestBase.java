/*
 * Keeps every screen a test opens through open, so that after the test closeScreens can take each
 * one that is still alive through pause, stop and destroy, then drain the main looper once more.
 * The static helpers act on those screens: until polls a condition while pumping host services and
 * moving the main looper on in 50 ms steps, and shown, click and press each idle the main looper,
 * so posted fragment transactions and listener work have run before the test looks at the result.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.HostServices;
import com.velnenor.androidapp.audiorecorder.RecordingsTestBase;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Screens a test opens, and what a user does on them. Each screen is closed after the test, as
 * the user leaving it would, so its timers end with it.
 */
public abstract class ScreensTestBase extends RecordingsTestBase {

    /**
     * JUnit makes a new instance for each test, so this list only holds the screens of the current
     * test.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, post-create, resume and visible, so the
        // returned activity is already showing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : mScreens) {
            // A screen the test already destroyed is left alone; only live ones are taken down, in
            // the order pause, stop, destroy.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Runs whatever the teardown posted to the main looper, so no callback of a closed screen
        // stays queued.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Used in the failure message of until to report the recorder status at the moment of the
     * timeout.
     */
    static RecorderInfo recorder() {
        return AuReApp.getModel().getRecorderModel().getRecorderInfo();
    }

    /** Lets the services, the main looper and the app's threads run until the condition holds. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of wall-clock time, not looper time, and a condition that
        // already holds returns without any pumping.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("Timed out waiting for: " + what + ", recorder " + recorder().getStatus(),
                    System.currentTimeMillis() < end);
            HostServices.pump();
            // Each pass moves the looper clock on 50 ms, so delayed posts fall due over several
            // passes; the 10 ms sleep gives background threads real time to run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    static <T extends Fragment> T shown(FragmentActivity activity, String tag) {
        // Idling first commits any pending show or dismiss, so the lookup sees the current state;
        // the result is null when no fragment holds the tag.
        ShadowLooper.idleMainLooper();
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    static void click(AdapterView<?> list, int position) {
        // The position also serves as the child index and the item id, so this expects the first
        // visible row to be position 0 and the ids to equal the positions.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of a shown dialog. */
    static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
