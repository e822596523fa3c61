/*
 * Shows an alert that asks the user to grant permissions. It lists the permissions not yet granted
 * and asks the handler for them when OK is pressed. The prompts and handler come from the fragment
 * arguments on first creation and from saved state after recreation, so onCreateDialog must load
 * them before onStart reads them. show adds a new instance only when none is found under its tag.
 */
package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.shared.R;
import com.velnenor.androidapp.audiorecorder.shared.view.DialogTitleFactory;

/**
 * Dialog fragment that informs the user to grant permissions to the application
 */
public class RequestPermissionDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Fragment tag that show checks for an existing dialog before adding another.
     */
    private static final String TAG = "RequestPermissionDialog";

    /**
     * Bundle keys shared by the arguments and the saved state, so either source fills the same two
     * fields.
     */
    private static final String PROMPTS_KEY = "prompts";
    private static final String PERMISSION_HANDLER_KEY = "permission_handler";

    private PermissionPrompts mPrompts;
    private PermissionHandler mPermissionHandler;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first, because the title below reads mPrompts.
        setParameters(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        DialogTitleFactory titleCreator =
                new DialogTitleFactory(mPrompts.getRequestPermissionTitle(getContext()));

        builder.setCustomTitle(titleCreator.createTitleView(getActivity().getLayoutInflater()))
                .setView(R.layout.dialog_request_permission)
                .setPositiveButton(android.R.string.ok, this)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true on the back key's release consumes it, so back does not
                        // close the dialog; the press and all other keys pass through.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent
                                .ACTION_UP;
                    }
                });
        return builder.create();
    }

    private void setParameters(Bundle savedInstanceState) {
        // Null on first creation, so the values come from the arguments set in newInstance; after
        // recreation they come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mPrompts = args.getParcelable(PROMPTS_KEY);
            mPermissionHandler = args.getParcelable(PERMISSION_HANDLER_KEY);
        } else {
            mPrompts = savedInstanceState.getParcelable(PROMPTS_KEY);
            mPermissionHandler = savedInstanceState.getParcelable(PERMISSION_HANDLER_KEY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout views set in onCreateDialog are looked up here, after the dialog has been
        // built.
        AlertDialog dialog = (AlertDialog) getDialog();
        ListView listView = (ListView) dialog.findViewById(R.id.permission_list);
        TextView textView = (TextView) dialog.findViewById(R.id.permission_body);
        textView.setText(mPrompts.getRequestPermissionMessage(getContext()));
        listView.setAdapter(new PermissionAdapter(getActivity(),
                mPermissionHandler.getNotGrantedPermissions()));
        // Together with the key listener, this leaves the OK button as the way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is registered with this listener, so any other value does
        // nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mPermissionHandler.askPermission(getActivity());
                break;
            default:
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROMPTS_KEY, mPrompts);
        outState.putParcelable(PERMISSION_HANDLER_KEY, mPermissionHandler);
    }

    /**
     * Shows the request permission dialog.
     * @param permissionHandler the permission handler
     * @param prompts the dialog permission prompts
     * @param fm fragment manager
     */
    public static void show(PermissionHandler permissionHandler, PermissionPrompts prompts,
            FragmentManager fm) {
        // Skips when the manager is null or destroyed, or when a dialog is already found under
        // TAG. commitAllowingStateLoss lets the add proceed even after the host has saved its
        // state.
        if (fm != null && !fm.isDestroyed() && fm.findFragmentByTag(TAG) == null) {
            fm.beginTransaction().add(newInstance(permissionHandler, prompts), TAG)
                    .commitAllowingStateLoss();
        }
    }

    private static DialogFragment newInstance(PermissionHandler permissionHandler,
            PermissionPrompts prompts) {
        DialogFragment dialog = new RequestPermissionDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable(PROMPTS_KEY, prompts);
        bundle.putParcelable(PERMISSION_HANDLER_KEY, permissionHandler);
        dialog.setArguments(bundle);

        return dialog;
    }
}
