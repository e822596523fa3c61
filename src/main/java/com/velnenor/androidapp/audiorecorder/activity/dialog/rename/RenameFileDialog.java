/*
 * Renames an Entry through a dialog that holds an EditText filled with the entry's simple name.
 * The Entry is passed as a Parcelable in the arguments and saved under the same key, so it
 * survives recreation. OK is enabled only when the text is non-empty and differs from the current
 * name, ignoring case. This is checked in onStart and after every edit. Keyboard focus is
 * deferred: onStart makes the field unfocusable, and onResume posts this fragment as a Runnable,
 * whose run restores focus and opens the soft keyboard. Either button reports to the optional
 * OnDialogDismissedListener, passing true only for OK.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.rename;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.activity.recorder.listener.OnDialogDismissedListener;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

public class RenameFileDialog extends AureDialog
        implements DialogInterface.OnClickListener, TextWatcher, Runnable {

    public static final String TAG = "RenameFileDialog";
    private static final String ARGS_ENTRY = "args_entry";

    private Entry mEntry;

    private EditText mEditText;

    private Button mPositiveButton;

    private OnDialogDismissedListener mListener;

    public static void show(FragmentManager fragmentManager, Entry entry) {
        if (fragmentManager != null
                && !fragmentManager.isDestroyed()
                && fragmentManager.findFragmentByTag(RenameFileDialog.TAG) == null) {
            RenameFileDialog dialog = RenameFileDialog.newInstance(entry);
            FragmentTransaction transactionChangeFrag = fragmentManager.beginTransaction();
            transactionChangeFrag.add(dialog, RenameFileDialog.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public static RenameFileDialog newInstance(Entry entry) {
        RenameFileDialog renameFileDialog = new RenameFileDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGS_ENTRY, entry);
        renameFileDialog.setArguments(arguments);
        return renameFileDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // Read after super.onStart, which shows the dialog, so the button exists by now. Until
            // then verifyFileName does nothing because mPositiveButton is null.
            mPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            verifyFileName(mEditText.getText());
            // The field stays unfocusable until run, which fires after onResume, so the keyboard
            // is not requested before the dialog is ready.
            changeEditTextState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is made on the main thread, so run executes on a later pass of its message
        // loop, once the current lifecycle work is done.
        new Handler().post(this);
    }

    public void setListener(OnDialogDismissedListener listener) {
        mListener = listener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation the Entry comes from the arguments; after recreation it comes from the
        // bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mEntry = getArguments().getParcelable(ARGS_ENTRY);
        } else {
            mEntry = savedInstanceState.getParcelable(ARGS_ENTRY);
        }
        View view = buildView();
        String title = getString(R.string.AURE_DIALOG_RENAME_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        if (view != null) {
            builder.setView(view)
                    .setNegativeButton(android.R.string.cancel, this)
                    .setPositiveButton(android.R.string.ok, this);
        }
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside taps are ignored, but the back key still cancels the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEditText = null;
        mListener = null;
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
        View view = context.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        mEditText = (EditText) view.findViewById(R.id.edit_text);
        // The Entry must be non-null here. Its simple name is both the starting text and the value
        // that verifyFileName compares against.
        mEditText.setText(mEntry.getSimpleName());
        mEditText.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean result;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // The negative branch dismisses explicitly. In both cases the listener below
                // receives the outcome.
                dialog.dismiss();
                result = false;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                String newName = mEditText.getText().toString();
                // The rename's outcome is not checked, so true only means the user pressed OK.
                AuReApp.getProviderManager().renameFile(mEntry, newName);
                result = true;
                break;
            default:
                result = false;
                break;
        }
        if (mListener != null) {
            mListener.onDialogDismissed(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Nothing to implement
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Nothing to implement
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            verifyFileName(editable);
        }
    }

    private void verifyFileName(Editable newName) {
        if (newName != null && mPositiveButton != null) {
            String name = newName.toString();
            // Example: for the entry "Memo", the text "memo" counts as the same name and disables
            // OK, "Memo2" enables it, and an empty field disables it.
            boolean isTheSameName = name.equalsIgnoreCase(mEntry.getSimpleName());
            mPositiveButton.setEnabled(!isTheSameName && !TextUtils.isEmpty(name));
        }
    }

    private void changeEditTextState(boolean isEnabled) {
        mEditText.setFocusableInTouchMode(isEnabled);
        mEditText.setFocusable(isEnabled);
        if (isEnabled) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void run() {
        // The posted task may run after the fragment was paused or destroyed. isResumed and the
        // null check, since onDestroy clears mEditText, skip the focus change then.
        if (isResumed() && mEditText != null) {
            changeEditTextState(true);
        }
    }
}
