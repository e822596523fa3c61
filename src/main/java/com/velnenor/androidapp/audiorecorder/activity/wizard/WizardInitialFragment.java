/*
 * First wizard page: it inflates its layout and, once the view exists, calls getModelName on the
 * account model from AuReApp.getModel().
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;

/**
 * First wizard page
 */
public class WizardInitialFragment extends Fragment {

    /** The TAG name of the fragment. */
    public static final String TAG = "wizard_initial";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_initial, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The call runs each time a view is created, including after recreation, since
        // onViewCreated is repeated for every new view.
        AuReApp.getModel().getAccountModel().getModelName();
    }
}
