/*
 * A dialog fragment telling the user that required permissions are denied. It lists the
 * permissions not yet allowed; cancel finishes the host activity and continue opens this app's
 * page in the system settings. show adds it under a fixed tag, and newInstance packs the handler
 * and prompts into arguments, which are saved again when state is saved. onCreateDialog builds the
 * shell from a layout resource, and onStart fills in the texts and the list. It then posts itself
 * as a Runnable so the body scrolls to the top after layout.
 */
package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.shared.R;
import com.velnenor.androidapp.audiorecorder.shared.view.DialogTitleFactory;

import java.util.List;

/**
 * Permission denied notification.
 */
@SuppressWarnings({"WeakerAccess", "UnnecessaryInterfaceModifier"})
public class PermissionDeniedDialog extends DialogFragment implements DialogInterface.OnClickListener, Runnable {

    private static final String PROMPTS_KEY = "prompts";
    private static final String PERMISSION_HANDLER_KEY = "permission_handler";
    private static final String TAG = "PermissionDeniedDialog";

    private PermissionPrompts mPrompts;
    private ScrollView mScrollView;
    private PermissionHandler mPermissionHandler;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Must run before any use of mPrompts or mPermissionHandler in this method or in onStart.
        setParameters(savedInstanceState);

        Context context = getActivity().getApplicationContext();

        // Create a dialog title view.
        DialogTitleFactory titleCreator = new DialogTitleFactory(mPrompts.getPermissionDeniedTitle(getContext()));
        builder.setCustomTitle(titleCreator.createTitleView(getActivity().getLayoutInflater()))
                .setView(R.layout.dialog_error_permission)
                .setNegativeButton(android.R.string.cancel, this)
                .setPositiveButton(mPrompts.getContinueButton(context), this)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true for the back key's release keeps the back key from cancelling
                    // the dialog. Together with the outside-touch setting in onStart, this leaves
                    // the two buttons as the only way out.
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent key) {
                        // Consume the release of the back key.
                        return keyCode == KeyEvent.KEYCODE_BACK &&
                                key.getAction() == KeyEvent.ACTION_UP;
                    }
                });
        return builder.create();
    }

    // Arguments are used on first creation and saved state after recreation. Both bundles use the
    // same two keys, written by newInstance and onSaveInstanceState.
    private void setParameters(Bundle savedInstanceState) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROMPTS_KEY, mPrompts);
        outState.putParcelable(PERMISSION_HANDLER_KEY, mPermissionHandler);
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        switch (button) {

            // Cancel closes the whole permission flow by finishing the host activity. getActivity
            // is null once the fragment is detached, and an activity that is already finishing is
            // left alone.
            case DialogInterface.BUTTON_NEGATIVE:
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:
                // Continue leaves the host activity running while the settings screen is open.
                openApplicationSettings();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog, which inflates the layout given by resource id in
        // onCreateDialog, so the body views can only be found after that call.
        AlertDialog alertDialog = (AlertDialog)getDialog();
        // The scrollable body
        mScrollView = (ScrollView) alertDialog.findViewById(R.id.root);
        ListView permissionList = (ListView)alertDialog.findViewById(R.id.permission_list);
        TextView bodyText1 = (TextView) alertDialog.findViewById(R.id.body_text_1);
        TextView bodyText2 = (TextView) alertDialog.findViewById(R.id.body_text_2);
        // Use the application context
        Context context = getActivity().getApplicationContext();

        bodyText1.setText(mPrompts.getPermissionDeniedMessage(context));
        bodyText2.setText(mPrompts.getPermissionDeniedGoToSettings(context));

        // The list holds every entry whose state is not ALLOWED, so permissions still NOT_SET are
        // listed next to DENIED ones.
        List<PermissionInfo> requiredPermissions = mPermissionHandler.getNotGrantedPermissions();
        PermissionAdapter adapter = new PermissionAdapter(context, requiredPermissions);
        permissionList.setAdapter(adapter);

        // Touching outside the dialog doesn't cancel it.
        alertDialog.setCanceledOnTouchOutside(false);

        // Scroll to the top once the body has been laid out.
        new Handler().post(this);
    }

    /**
     * Starts the app info screen in settings app.
     */
    private void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // A "package:" URI with this app's package name selects the details page of this app
        // rather than a general settings screen.
        appSettingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(appSettingsIntent);
    }


    /**
     * Show notification and close activity upon user action.
     * @param handler The permission handler.
     * @param prompts The user prompts.
     * @param manager The fragment manager to create the dialog.
     */
    public static void show(PermissionHandler handler,
            PermissionPrompts prompts,
            FragmentManager manager) {
        // Only add the dialog when the manager is usable and the dialog isn't already shown.
        if (manager != null && !manager.isDestroyed() && manager.findFragmentByTag(TAG) == null) {
            DialogFragment dialogFragment = newInstance(handler, prompts);
            // commitAllowingStateLoss lets show run even after the manager has saved its state. In
            // that case the added dialog is not part of the saved state.
            manager.beginTransaction().add(dialogFragment, TAG).commitAllowingStateLoss();
        }
    }

    // Passing the handler and prompts as arguments lets the framework rebuild the fragment with
    // the same data after recreation.
    private static DialogFragment newInstance(PermissionHandler handler,
            PermissionPrompts prompts) {
        DialogFragment dialog = new PermissionDeniedDialog();
        Bundle bundle =  new Bundle();
        bundle.putParcelable(PROMPTS_KEY, prompts);
        bundle.putParcelable(PERMISSION_HANDLER_KEY, handler);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void run() {
        // mScrollView is null when the dialog has no view with that id, so the posted scroll is
        // skipped then.
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }
}
