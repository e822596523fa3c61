package com.velnenor.androidapp.audiorecorder.activity.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.shared.view.DialogTitleFactory;

/**
 * Base dialog that builds dialogs with a custom title.
 */
public abstract class AureDialog extends DialogFragment {

    /**
     * Creates an AlertDialog.Builder with the specified title.
     *
     * @param title the title of the dialog.
     * @return the builder.
     */
    protected AlertDialog.Builder getBuilderWithTitle(String title) {
        // The fragment must be attached. Its activity supplies both the builder's context and the
        // inflater for the title view.
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogTitleFactory titleCreator = new DialogTitleFactory(title);
        // The custom title view replaces the builder's standard title.
        builder.setCustomTitle(titleCreator.createTitleView(activity.getLayoutInflater()));
        return builder;
    }
}
