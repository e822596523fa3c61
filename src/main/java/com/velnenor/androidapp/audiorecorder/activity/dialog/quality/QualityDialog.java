/*
 * Shows the audio quality choices in a list and closes itself once one is picked. buildView
 * inflates the list layout and creates a QualityAdapter with this fragment as listener. It then
 * registers the adapter for both click and long click. The adapter saves the choice and calls
 * onQualitySelected, which dismisses the dialog. onDestroy releases the adapter.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.quality;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;

public class QualityDialog extends AureDialog
        implements QualityAdapter.OnQualitySelectedListener {

    public static final String TAG = "RecordingOptionDialog";

    private QualityAdapter mAdapter;

    public static void show(FragmentManager fragmentManager) {
        // Skips when the manager is null or destroyed, or when a dialog with this TAG is already
        // shown.
        if (fragmentManager != null
                && !fragmentManager.isDestroyed()
                && fragmentManager.findFragmentByTag(TAG) == null) {
            QualityDialog dialog = QualityDialog.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // No back stack entry is made here, so dismiss simply removes the fragment.
            transaction.add(dialog, TAG)
                    .commitAllowingStateLoss();
        }
    }

    private static QualityDialog newInstance() {
        return new QualityDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = buildView();
        String title = getString(R.string.AURE_SETTINGS_TITLE_AUDIO_QUALITY);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view);
        }
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is only set in buildView, which runs from onCreateDialog, so this relies on the
        // dialog having been created.
        mAdapter.onDestroy();
        mAdapter = null;
    }

    private View buildView() {
        FragmentActivity context = getActivity();
        View view = context.getLayoutInflater().inflate(R.layout.dialog_file_storage_list, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        mAdapter = new QualityAdapter(context, list, this);
        // Single choice mode is needed for the adapter's setItemChecked call to show the current
        // quality as checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(mAdapter);
        list.setOnItemLongClickListener(mAdapter);
        return view;
    }

    @Override
    public void onQualitySelected() {
        dismiss();
    }
}
