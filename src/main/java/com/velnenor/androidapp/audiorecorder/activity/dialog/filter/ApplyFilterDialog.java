/*
 * Dialog that lists the recording filters for one Entry and closes once a filter is picked. The
 * entry travels as a parcelable argument. onCreateDialog reads it back from the arguments, or from
 * the saved state after recreation, and hands it to ApplyFilterAdapter, which both fills the list
 * and handles clicks. The adapter then calls onFilterSelected, which dismisses the dialog.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

public class ApplyFilterDialog extends AureDialog implements ApplyFilterAdapter.OnFilterSelectedListener {
    /**
     * Tag under which show adds the dialog and looks for an existing instance.
     */
    public static final String TAG = "RecordingDetailsDialog";
    private static final String ARGS_ENTRY = "args_entry";

    private Entry mEntry;
    private ApplyFilterAdapter mAdapter;

    public static void show(FragmentManager fragManager, Entry entry) {
        if (fragManager != null && !fragManager.isDestroyed() && fragManager.findFragmentByTag(TAG) == null) {
            fragManager.beginTransaction().add(newInstance(entry), TAG).commitAllowingStateLoss();
        }
    }

    private static ApplyFilterDialog newInstance(Entry entry) {
        ApplyFilterDialog dialog = new ApplyFilterDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation the entry is read from the arguments. A recreated fragment instead
        // reads what onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            mEntry = getArguments().getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }

        View view = buildView();

        String title = getString(R.string.AURE_RECORDINGS_FILTER_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view);
        }

        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the adapter's references to the activity, filter list and this listener.
        mAdapter.onDestroy();
        mAdapter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mEntry != null) {
            // Stored under the argument key so that onCreateDialog can restore the entry after
            // recreation.
            outState.putParcelable(ARGS_ENTRY, mEntry);
        }

        super.onSaveInstanceState(outState);
    }

    private View buildView() {
        FragmentActivity activity = getActivity();
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_apply_filter, null);
        ListView list = (ListView) content.findViewById(R.id.list);
        mAdapter = new ApplyFilterAdapter(activity, mEntry, this);
        list.setAdapter(mAdapter);
        // Clicks go to the adapter, which applies the filter and then calls onFilterSelected on
        // this dialog.
        list.setOnItemClickListener(mAdapter);

        return content;
    }

    @Override
    public void onFilterSelected(RecordingFilter filter) {
        dismiss();
    }
}
