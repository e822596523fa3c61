/*
 * Shows a list of actions for one recording Entry in an alert dialog titled with the entry's name.
 * The entry comes from the fragment arguments or, after recreation, from the saved state.
 * buildView then wires a RecordingOptionsAdapter as both the list adapter and the click listener.
 * Picking any option runs its action in the adapter and then calls onOptionSelected, which
 * dismisses this dialog.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption;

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

/**
 * Displays the fragment with the given options on a file.
 */
public class RecordingOptionsDialog extends AureDialog implements RecordingOptionsAdapter.OnOptionSelectedListener {

    public static final String TAG = "RecordingOptionsDialog";
    private static final String ARGS_ENTRY = "args_entry";

    private RecordingOptionsAdapter mAdapter;
    private Entry mEntry;
    private View mView;

    /**
     * Method to construct the RecordingOptionsDialog object and show it as fragment.
     *
     * @param fragmentManager needed to add transaction for dialog.
     * @param entry           entry file that should get options.
     */
    public static void show(FragmentManager fragmentManager, Entry entry) {
        // Skips a missing or destroyed manager and a dialog already attached under TAG, so
        // repeated taps open a single dialog. The commit is allowed even after the state has been
        // saved.
        if (fragmentManager != null && (!fragmentManager.isDestroyed())) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction()
                        .add(newInstance(entry), TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Creates a new instance of {@link RecordingOptionsDialog} with the selected entry.
     *
     * @param entry selected recording entry.
     * @return new instance of {@link RecordingOptionsDialog}.
     */
    private static RecordingOptionsDialog newInstance(Entry entry) {
        RecordingOptionsDialog dialog = new RecordingOptionsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated dialog takes the entry from the state saved in onSaveInstanceState instead
        // of from the arguments.
        if (savedInstanceState == null) {
            mEntry = getArguments().getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }
        mView = buildView();
        // The title needs mEntry, so this must follow the restore above.
        String title = mEntry.getName();
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        // No buttons are added, so the dialog closes through a chosen option or by being
        // cancelled.
        if (mView != null) {
            builder.setView(mView);
        }
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's references. mAdapter is set in buildView during onCreateDialog.
        mAdapter.onDestroy();
        mAdapter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mEntry != null) {
            outState.putParcelable(ARGS_ENTRY, mEntry);
        }
        super.onSaveInstanceState(outState);
    }


    private View buildView() {
        FragmentActivity context = getActivity();
        View view = context.getLayoutInflater().inflate(R.layout.dialog_list_item, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        // The activity's support fragment manager is passed, so the follow-up dialogs the adapter
        // opens are attached to the activity and not nested in this dialog.
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        mAdapter = new RecordingOptionsAdapter(context, fragmentManager, mEntry, this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(mAdapter);
        return view;
    }

    @Override
    public void onOptionSelected(RecordingOption option) {
        dismiss();
    }
}
