/*
 * Wizard page that only inflates its layout; TAG gives it a fixed name that can be used to look it
 * up in a fragment manager, and the page has no behavior beyond display.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.R;

public class WizardWatchFragment extends Fragment {

    /** The TAG name of the fragment. */
    public static final String TAG = "wizard_watch";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_watch, container, false);
    }
}
