/*
 * Checks the flow after a permission has been refused for good, starting from the microphone test
 * row in Settings. The first tap shows the app's request dialog. The test then stands in for the
 * system and reports every requested permission as denied. The second tap skips the request and
 * shows an explanation dialog listing the same permissions. Its OK button opens the system's
 * details page for this package.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Permissions the user refused for good: the app explains and leads to its details page.
 */
public class PermissionTest extends ScreensTestBase {

    @Test
    public void deniedForGoodExplainsAndOpensTheAppDetails() throws Exception {
        SettingsActivity activity = open(SettingsActivity.class, null);
        AdapterView<?> general = activity.findViewById(R.id.settings_general_grid);
        // The general grid is filled asynchronously; row 1 is the microphone test used below.
        await("general rows", () -> general.getChildCount() == 2);

        // The microphone test asks first; the user refuses everything.
        click(general, 1);
        DialogFragment ask = shown(activity, "RequestPermissionDialog");
        press(ask, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all DENIED, delivered straight to the activity as
        // the system would after the prompt.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // Runs two seconds of delayed main-thread work, so the microphone test dialog that follows
        // the refusal is shown before it is dismissed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        press(shown(activity, "MicTestDialogFragment"), AlertDialog.BUTTON_POSITIVE);

        // Asked again, the system would not show its prompt: the app explains instead.
        click(general, 1);
        // The request dialog must not come back, since the system would not prompt again; the
        // denied dialog replaces it.
        assertNull(shown(activity, "RequestPermissionDialog"));
        DialogFragment denied = shown(activity, "PermissionDeniedDialog");
        AlertDialog dialog = (AlertDialog) denied.getDialog();
        assertEquals(activity.getString(R.string.AURE_DIALOG_BODY1_ERROR_PERMISSION),
                ((TextView) dialog.findViewById(R.id.body_text_1)).getText().toString());
        assertEquals(activity.getString(R.string.AURE_DIALOG_BODY2_ERROR_PERMISSION),
                ((TextView) dialog.findViewById(R.id.body_text_2)).getText().toString());
        ListView list = dialog.findViewById(R.id.permission_list);
        // One row for each permission that was requested the first time.
        assertEquals(request.requestedPermissions.length, list.getAdapter().getCount());

        press(denied, AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI names this package, so the details page is the app's own.
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }
}
