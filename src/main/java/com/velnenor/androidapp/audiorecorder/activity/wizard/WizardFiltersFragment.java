/*
 * Wizard page with one checkbox; each click on it writes the show-wizard setting to the settings
 * model right away.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;

/**
 * Wizard page to select supported filters
 */
public class WizardFiltersFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "wizard_filter";

    private CheckBox mCheckBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_filters, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);

        mCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the checkbox has this listener; any other id falls through with no effect.
        switch (view.getId()){
            case R.id.checkbox:
                // The checkbox works as a do-not-show-again choice: ticking it stores false for
                // showing the wizard, unticking stores true. The click has already toggled the
                // box, so isChecked gives the new state.
                final boolean showWizard = !mCheckBox.isChecked();
                AuReApp.getModel().getSettingsModel().setShowWizard(showWizard);
                break;
        }
    }
}
