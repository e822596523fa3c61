/*
 * Main screen, built on AureActivity with the activity_main layout and EventBus subscription
 * turned on. onCreate may send the user to the wizard and finish, then sets up the action bar
 * adapter, the player footer adapter and the main fragment, whose tab an intent extra can select
 * at creation or in onNewIntent. Permission checks go through the shared PermissionHelper: an
 * empty command set at first creation and after each permission result, and a SyncFiles command on
 * every resume. Static helpers build intents for this activity, one marking the caller's window
 * orientation and one carrying a tab index.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.actionbar.ActionBarMainAdapter;
import com.velnenor.androidapp.audiorecorder.activity.dialog.notice.MicrophoneProviderDialog;
import com.velnenor.androidapp.audiorecorder.activity.main.MainFragment;
import com.velnenor.androidapp.audiorecorder.activity.player.PlayerAdapter;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsActivity;
import com.velnenor.androidapp.audiorecorder.activity.wizard.WizardActivity;
import com.velnenor.androidapp.audiorecorder.command.SyncFiles;
import com.velnenor.androidapp.audiorecorder.media.MicrophoneProviderHelper;
import com.velnenor.androidapp.audiorecorder.permission.PermissionHelper;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;
import com.velnenor.androidapp.common.activity.UIFlow;

public class MainActivity extends AureActivity {

    private ActionBarMainAdapter mActionBarAdapter;
    /**
     * Drives the player footer of the main layout.
     */
    private PlayerAdapter mPlayerAdapter;
    private static final boolean SHOULD_USE_EVENTBUS = true;
    /**
     * Default when the tab extra is missing; chooseTab then leaves the current tab alone.
     */
    private static final int KEEP_CURRENT_TAB = -1;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        insertOrientationInfo(context, intent);
        context.startActivity(intent);
    }

    /**
     * Compares the caller's content view size: wider gives the landscape marker, taller the
     * portrait marker, and a square view, including 0 by 0 before layout, adds no extra. Example:
     * 1080 by 1920 adds the portrait marker.
     */
    private static void insertOrientationInfo(Activity context, Intent intent) {
        View decor = context.getWindow().findViewById(android.R.id.content);
        int decorWidth = decor.getWidth();
        int decorHeight = decor.getHeight();
        if (decorWidth > decorHeight) {
            intent.putExtra(AureActivity.EXTRA_WINDOW_ORIENTATION, WINDOW_ORIENTATION_LANDSCAPE);
        } else if (decorWidth != decorHeight) {
            intent.putExtra(AureActivity.EXTRA_WINDOW_ORIENTATION, WINDOW_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoaderManager loaderManager = getSupportLoaderManager();
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Acts only on a MainFragment already present, such as one restored by super.onCreate; a
        // fresh start finds none.
        chooseTab(getIntent());

        // finish does not stop the rest of onCreate, so the adapters are still created and
        // onDestroy finds them to release.
        showWizard();

        mActionBarAdapter = new ActionBarMainAdapter(this, loaderManager);
        mActionBarAdapter.initLoader();

        mPlayerAdapter = new PlayerAdapter(this, loaderManager, findViewById(R.id.player_footer));
        mPlayerAdapter.initLoader();

        MainFragment.show(getSupportFragmentManager());

        // Only on first creation, so a rotation doesn't repeat the check;
        // onRequestPermissionsResult continues the cycle afterwards.
        if (savedInstanceState == null)
            AuReApp.getPermissionHelper().checkPermissionAndExecute(this, true, new PermissionCommand[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreateOptionsMenu checks for null because the adapter is released here.
        mActionBarAdapter.onDestroy();
        mActionBarAdapter.destroyLoader();
        mActionBarAdapter = null;

        // The loader goes first: destroyLoader stops the time updater that onDestroy drops.
        mPlayerAdapter.destroyLoader();
        mPlayerAdapter.onDestroy();
        mPlayerAdapter = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be requested after onDestroy has cleared the adapter.
        if (mActionBarAdapter != null) {
            mActionBarAdapter.onCreateOptionMenu(menu, getMenuInflater());
        }
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The superclass result is kept unless the item is the settings entry, which is handled
        // here and consumed.
        boolean result = super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.menu_settings:
                result = true;
                SettingsActivity.startActivity(this);
                break;
        }

        return result;
    }

    private void showWizard() {
        // When the wizard is still due, it is started in place of this screen and this activity
        // finishes.
        boolean showWizard = AuReApp.getModel().getSettingsModel().shouldShowWizard();

        if (showWizard) {
            WizardActivity.startActivity(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // UIFlow gets the first chance to consume back within the content view; only when it
        // returns false does the default back run.
        if (!UIFlow.onBackPressed(this, android.R.id.content)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper permissionHelper = AuReApp.getPermissionHelper();
        // The result is recorded first so the following check sees the updated grants; it is
        // skipped while finishing or during a configuration change.
        permissionHelper.updatePermissionResult(requestCode, permissions, grantResults);

        if (!isFinishing() && !isChangingConfigurations())
            permissionHelper.checkPermissionAndExecute(this, true, new PermissionCommand[0]);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks the MOBILE provider on every resume and shows the provider dialog if a recording
        // is in progress.
        boolean hasOngoingRecording = new MicrophoneProviderHelper().verifyOnGoingRecording(MicrophoneProvider.MOBILE);
        if (hasOngoingRecording) {
            MicrophoneProviderDialog.display(getSupportFragmentManager(), MicrophoneProvider.MOBILE);
        }

        // SyncFiles runs through the permission check on each resume, with false where the
        // onCreate and result paths pass true.
        AuReApp.getPermissionHelper().checkPermissionAndExecute(this, false, new PermissionCommand[]{new SyncFiles()});
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chooseTab(intent);
    }

    private void chooseTab(Intent intent) {
        // A missing extra yields -1; a tab switch needs both a real index and an existing
        // MainFragment under its tag.
        int currentTab = intent.getIntExtra(MainFragment.EXTRA_CURRENT_TAB, KEEP_CURRENT_TAB);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(MainFragment.TAG);

        if (currentTab != KEEP_CURRENT_TAB
                && fragment != null
                && fragment instanceof MainFragment) {
            ((MainFragment) fragment).changeTab(currentTab);
        }
    }

    @Override
    protected boolean shouldUseEventBus() {
        return SHOULD_USE_EVENTBUS;
    }

    /**
     * Static overload beside Activity.getIntent(); the intent carries the tab index read by
     * chooseTab but, unlike startActivity, no orientation extra.
     */
    public static Intent getIntent(Context context, int currentTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainFragment.EXTRA_CURRENT_TAB, currentTab);
        return intent;
    }
}
