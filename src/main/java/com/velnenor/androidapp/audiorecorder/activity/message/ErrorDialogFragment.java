/*
 * Shows a single error alert with a message and carries an optional provider across fragment
 * recreation. show() builds a new instance only when no fragment with this class's tag is
 * attached, and passes the message and the provider's enum name as arguments. onCreateDialog reads
 * those values from the arguments on first creation, or from the saved state after recreation.
 * onSaveInstanceState writes them back so that the next onCreateDialog finds them.
 */
package com.velnenor.androidapp.audiorecorder.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * Implementation of an error dialog to handle operation errors.
 */
public class ErrorDialogFragment extends DialogFragment {

    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_MESSAGE = "message";
    private static final String EMPTY_STRING = "";

    private ProviderType mProvider;
    private String mMessage;

    /**
     * Shows the error dialog using the given arguments as parameters.
     *
     * @param manager
     *            The fragment manager.
     * @param message
     *            The message to be displayed.
     * @param provider
     *            Provider related to the operation.
     */
    public static void show(FragmentManager manager, String message, ProviderType provider) {
        String fragmentTag = ErrorDialogFragment.class.getSimpleName();

        // The tag is the class's simple name, so a second call while a dialog is still attached is
        // dropped and the earlier message stays on screen.
        if (manager.findFragmentByTag(fragmentTag) == null) {
            newInstance(message, provider).show(manager, fragmentTag);
        }
    }

    private static ErrorDialogFragment newInstance(String message, ProviderType provider) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle();
        // When the provider is null the key is left out, and onCreateDialog's empty-string default
        // turns that back into a null provider.
        if (provider != null) {
            args.putString(KEY_PROVIDER, provider.name());
        }
        args.putString(KEY_MESSAGE, message);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String providerType = EMPTY_STRING;

        // A non-null saved state means the fragment was recreated, so it holds the values written
        // by onSaveInstanceState rather than the original arguments.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mMessage = args.getString(KEY_MESSAGE);
            providerType = args.getString(KEY_PROVIDER, EMPTY_STRING);
        } else {
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
            providerType = savedInstanceState.getString(KEY_PROVIDER, EMPTY_STRING);
        }

        mProvider = retrieveProviderType(providerType);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // A null listener on the positive button means OK only dismisses the dialog.
        dialogBuilder.setTitle(R.string.AURE_DIALOG_TITLE_ERROR)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, null);

        return dialogBuilder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outInstanceState) {
        super.onSaveInstanceState(outInstanceState);

        outInstanceState.putString(KEY_MESSAGE, mMessage);
        if (mProvider != null) {
            outInstanceState.putString(KEY_PROVIDER, mProvider.name());
        }
    }

    private ProviderType retrieveProviderType(String providerType) {
        // An empty or missing name gives null; a name that is not a ProviderType constant makes
        // valueOf throw IllegalArgumentException.
        return TextUtils.isEmpty(providerType) ? null : ProviderType.valueOf(providerType);
    }
}
