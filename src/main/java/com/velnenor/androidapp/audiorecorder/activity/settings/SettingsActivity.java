package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.AureActivity;

/**
 * Settings screen: shows the SettingsFragment, with the information, general and account
 * sections.
 */
public class SettingsActivity extends AureActivity {

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The microphone test asks for permissions from this screen; the helper keeps the
        // answers.
        AuReApp.getPermissionHelper().updatePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Operation results and a lost storage account, e.g. after choosing a new file storage here,
     * are shown on this screen too.
     */
    @Override
    protected boolean shouldUseEventBus() {
        return true;
    }
}
