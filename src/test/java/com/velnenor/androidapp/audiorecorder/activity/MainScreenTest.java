/*
 * Checks the main screen once the wizard is done, and the Settings screen it opens. The setup step
 * runs before each test and clears the wizard flag, so MainActivity stays open instead of handing
 * off to the wizard. One test moves between the two tabs, opens Settings from the toolbar menu and
 * counts the rows in its sections. Those rows arrive from a loader, so a helper polls for them.
 * The other test starts the screen with an intent that names a tab, then sends a second intent to
 * the same instance.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderFragment;
import com.velnenor.androidapp.audiorecorder.activity.recordings.RecordingsFragment;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;
import com.velnenor.androidapp.common.activity.SlidingTabAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen after the first run: its two tabs, the tab an intent asks for, and Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test. Without it, MainActivity would finish during create and start the
     * wizard, and none of its views would be there.
     */
    @Before
    public void wizardDone() {
        AuReApp.getModel().getSettingsModel().setShowWizard(false);
    }

    @Test
    public void tabsSwitchAndSettingsOpensWithItsThreeSections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The tab strip's first child holds the tab titles: index 0 is Recorder and 1 is
        // Recordings, matching the pager's pages.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("Recorder", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Recordings", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The screen opens on the first tab unless an intent asks for another.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((SlidingTabAdapter) pager.getAdapter()).getItem(0) instanceof RecorderFragment);

        tabs.getChildAt(1).performClick();
        // The tab click changes the pager through main-thread work, so the looper is idled before
        // the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((SlidingTabAdapter) pager.getAdapter()).getItem(1) instanceof RecordingsFragment);

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Returns true when the menu handled the item; handling it starts SettingsActivity, whose
        // intent is read next.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_settings, 0));
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        // The grid's parent holds the section titles at children 0, 2 and 4; children 1 and 3 sit
        // between them.
        ViewGroup sections = (ViewGroup) settings.findViewById(R.id.settings_general_grid).getParent();
        assertEquals("General", ((TextView) sections.getChildAt(0)).getText().toString());
        assertEquals("Storage and accounts", ((TextView) sections.getChildAt(2)).getText().toString());
        assertEquals("Information", ((TextView) sections.getChildAt(4)).getText().toString());
        // The general rows come from a loader, off the main thread. The accounts section lists
        // cloud accounts, which this build has none of.
        assertEquals(2, rowsOf(settings, R.id.settings_general_grid).getCount());
        assertEquals(2, rowsOf(settings, R.id.settings_information_grid).getCount());
    }

    /**
     * Polls up to 100 times, sleeping 10 ms each time and idling the main looper so that loader
     * results posted back are delivered. That is about one second at most. It returns the adapter
     * even if it is still empty, so a slow loader fails the count assertion with 0 rather than
     * hanging.
     */
    private static ListAdapter rowsOf(SettingsActivity settings, int grid) throws Exception {
        ListAdapter rows = ((GridView) settings.findViewById(grid)).getAdapter();
        for (int wait = 0; rows.getCount() == 0 && wait < 100; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    @Test
    public void anIntentForATabOpensOnThatTab() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(context, 1)).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // A notification's intent reaches the screen in front.
        controller.newIntent(MainActivity.getIntent(context, 0));
        assertEquals(0, pager.getCurrentItem());
    }
}
