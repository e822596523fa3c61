/*
 * Shows the wizard's data transfer choices in a single-choice list, with one DataTransferAdapter
 * serving as both the row source and the click handler.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.datatransfer.DataTransferAdapter;

/**
 * Wizard page for data transfer selection
 */
public class WizardDataTransferFragment extends Fragment {

    public WizardDataTransferFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_data_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.data_transfer_list);

        // The adapter receives the ListView it fills and null as its third argument; it is also
        // registered as the item click listener below.
        DataTransferAdapter adapterList = new DataTransferAdapter(getActivity(), listView, null);

        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(adapterList);
        // Single choice mode keeps at most one row checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
