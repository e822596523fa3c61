/*
 * Shows a dialog whose list is backed by ModeAdapter. The dialog registers itself as the adapter's
 * listener, so picking a mode, which the adapter has already saved, simply dismisses it. The
 * adapter is created in onCreateDialog and released in onDestroy.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.mode;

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

public class ModeDialog extends AureDialog implements ModeAdapter.OnModeSelectedListener {

    public static final String TAG = "RecordingOptionDialog";

    private ModeAdapter mAdapter;

    /**
     * Display a ModeDialog.
     *
     * @param manager a FragmentManager this dialog should use.
     */
    public static void show(FragmentManager manager) {
        // Shows nothing when there is no usable manager or a fragment with this tag already
        // exists, so repeated calls open at most one dialog; commitAllowingStateLoss lets the add
        // proceed even after state has been saved.
        if (manager != null && !manager.isDestroyed() && manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    private static ModeDialog newInstance() {
        return new ModeDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = buildView();
        String title = getString(R.string.AURE_SETTINGS_TITLE_AUDIO_MODE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);

        if (view != null) {
            builder.setView(view);
        }
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is assigned by buildView during onCreateDialog; releasing it here clears the
        // adapter's activity, list and listener references.
        mAdapter.onDestroy();
        mAdapter = null;
    }

    private View buildView() {
        FragmentActivity context = getActivity();
        View view = context.getLayoutInflater().inflate(R.layout.dialog_file_storage_list, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        mAdapter = new ModeAdapter(context, list, this);
        // Single choice mode is what lets the adapter's setItemChecked call highlight exactly one
        // row.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(mAdapter);
        list.setOnItemLongClickListener(mAdapter);
        return view;
    }

    @Override
    public void onModeSelected() {
        dismiss();
    }

}
