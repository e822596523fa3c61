/*
 * Drives a fresh install from the first launch to the second, moving from one activity to the next
 * by taking the intent each one starts and building the next activity from it. MainActivity first
 * hands off to the two-page wizard. Finishing the wizard opens the main screen, which shows a
 * dialog listing the permissions and, on OK, asks the system for the same set. Nothing resets the
 * app between steps, so the last launch depends on what the earlier ones left in the app's state.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.wizard.WizardActivity;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A fresh install: the wizard first, then the main screen, which asks for the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * Kept as a set so the dialog rows and the system prompt's names are compared without regard
     * to order.
     */
    private static final Set<String> PERMISSIONS = new HashSet<>(Arrays.asList(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));

    @Test
    public void wizardPagesThenFinishOpensMainScreenWhichAsksForFourPermissions() {
        // Only create() is run: with the wizard still due, the activity finishes at once and
        // starts the wizard in its place.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(first.isFinishing());
        Intent wizardIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), wizardIntent.getComponent().getClassName());

        WizardActivity wizard =
                Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
        ViewPager pager = (ViewPager) wizard.findViewById(R.id.wizard_pager);
        // Two pages. On the first, Skip shows and Finish is hidden; the checks after the page
        // change show these swap.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(wizard.findViewById(R.id.skip_button).isShown());
        assertFalse(wizard.findViewById(R.id.finish_button).isShown());
        pager.setCurrentItem(1);
        // The page change is applied through main-thread work, so the looper is idled before the
        // new page's views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.findViewById(R.id.storage_list).isShown());
        assertFalse(wizard.findViewById(R.id.skip_button).isShown());

        // Finish closes the wizard and starts MainActivity; that intent is taken next and used to
        // build the main screen.
        wizard.findViewById(R.id.finish_button).performClick();
        assertTrue(wizard.isFinishing());
        Intent mainIntent = shadowOf(wizard).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Now that the wizard is done, the main screen stays open instead of handing off again.
        assertFalse(main.isFinishing());

        // The latest dialog is the app's own permission request, shown before the system's prompt.
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = ((ListView) request.findViewById(
                com.velnenor.androidapp.audiorecorder.shared.R.id.permission_list)).getAdapter();
        Set<String> listed = new HashSet<>();
        // Each row's item is a PermissionInfo; its name is gathered. The set hides duplicates, so
        // the check is that exactly the four names appear.
        for (int i = 0; i < rows.getCount(); i++) {
            listed.add(((PermissionInfo) rows.getItem(i)).getName());
        }
        assertEquals(PERMISSIONS, listed);
        request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK handler's work is run on the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // OK opens the system's prompt for the same four.
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PERMISSIONS, new HashSet<>(Arrays.asList(
                prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))));

        // The next start opens the main screen, not the wizard.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next.isFinishing());
        // No started activity means the wizard was not launched again.
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
