package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.activity.AureActivity;
import com.velnenor.androidapp.common.activity.UIFlow;

/**
 * Wizard activity that guides the user through an introduction
 * where they should set up their recording storage location.
 */
public class WizardActivity extends AureActivity {

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, WizardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the existing WizardFragment, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            WizardFragment.startFragment(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The wizard fragment goes back one page; on the first page the activity handles it.
        if (!UIFlow.onBackPressed(this, android.R.id.content)) {
            super.onBackPressed();
        }
    }
}
