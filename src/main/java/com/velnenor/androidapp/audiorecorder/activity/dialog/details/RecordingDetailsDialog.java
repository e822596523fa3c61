/*
 * Shows the details of one recording Entry in an alert dialog with a list and an OK button. The
 * entry travels in the fragment arguments and, after recreation, in the saved state. buildView
 * creates a RecordingDetailsAdapter for the rows and a RecordingLocationAdapter whose loader runs
 * between onStart and onStop. Each loaded location is passed through onRecordingLocationLoaded to
 * the details adapter, which redraws the storage row.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

import android.app.Dialog;
import android.content.DialogInterface;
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
 * Displays a list containing details about an audio file.
 */
public class RecordingDetailsDialog extends AureDialog
        implements RecordingLocationAdapter.OnRecordingLocationLoadedListener {

    public static final String TAG = "RecordingDetailsDialog";
    private static final String ARGS_ENTRY = "args_entry";
    private Entry mEntry;
    private RecordingDetailsAdapter mAdapter;
    private RecordingLocationAdapter mLocationAdapter;

    /**
     * Method to construct the RecordingDetailsDialog object and show it as fragment.
     *
     * @param fragmentManager needed to add transaction for dialog.
     * @param entry           entry file whose details should be shown.
     */
    public static void show(FragmentManager fragmentManager, Entry entry) {

        // Nothing is shown without a live fragment manager, or when a dialog with this tag is
        // already attached. commitAllowingStateLoss lets the transaction go through even after the
        // activity has saved its state, so the dialog may then not be restored.
        if (fragmentManager != null && (!fragmentManager.isDestroyed())) {
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction()
                        .add(newInstance(entry), TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Creates a new instance of {@link RecordingDetailsDialog} with the selected entry.
     *
     * @param entry selected recording entry.
     * @return new instance of {@link RecordingDetailsDialog}.
     */
    private static RecordingDetailsDialog newInstance(Entry entry) {
        RecordingDetailsDialog dialog = new RecordingDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ENTRY, entry);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh dialog reads the entry from its arguments. A recreated one reads the copy stored
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            mEntry = getArguments().getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }
        String title = getString(R.string.AURE_RECORDINGS_DETAILS_TITLE);
        // This must run before the dialog is shown, because it creates both adapters that onStart,
        // onDestroy and the location callback use.
        View view = buildView();
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view)
                    .setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });

        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs only while the dialog is started, and each loaded location arrives through
        // onRecordingLocationLoaded.
        mLocationAdapter.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocationAdapter.destroyLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the details adapter's activity and list. In the fragment lifecycle onStop,
        // which tears down the loader, comes first.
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
        // The list takes no focus, and the adapter disables its rows anyway.
        list.setFocusable(false);
        mAdapter = new RecordingDetailsAdapter(context, mEntry);
        list.setAdapter(mAdapter);
        // Uses the activity's platform loader manager and registers this dialog as the listener
        // for loaded locations.
        mLocationAdapter = new RecordingLocationAdapter(context, context.getLoaderManager(), this);
        return view;
    }

    @Override
    public void onRecordingLocationLoaded(String location) {
        mAdapter.updateLocation(location);
    }
}
