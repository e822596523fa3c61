package com.velnenor.androidapp.audiorecorder.activity.dialog.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.AureDialog;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * A dialog for unlinking an account from the application.
 */
public class UnlinkAccountDialog extends AureDialog implements DialogInterface.OnClickListener {
    /**
     * The key for the account information {@link Account} to unlink.
     */
    private static final String ARGS_ACCOUNT = "account";

    /**
     * The tag for the unlink account DialogFragment.
     */
    public static final String TAG = "UnlinkAccountDialog";
    /**
     * Set in onCreateDialog and written back in onSaveInstanceState, so the account survives
     * recreation without rereading the arguments.
     */
    private Account mAccount;


    /**
     * Creates the dialog and shows it.
     *
     * @param fragmentManager The FragmentManager that manages the DialogFragment.
     * @param account         The account to unlink.
     */
    public static void show(FragmentManager fragmentManager, Account account) {
        UnlinkAccountDialog.newInstance(account).show(fragmentManager, TAG);
    }

    /**
     * Creates a dialog.
     *
     * @param account The account to unlink.
     * @return The dialog instance.
     */
    private static UnlinkAccountDialog newInstance(Account account) {
        UnlinkAccountDialog dialog = new UnlinkAccountDialog();

        Bundle bundle = new Bundle();
        // The same key is used for the arguments and for saved state, so retrieveAccount reads
        // either bundle the same way.
        bundle.putParcelable(ARGS_ACCOUNT, account);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.AURE_DIALOG_UNLINK_TITLE);
        AlertDialog.Builder builder = getBuilderWithTitle(title);

        mAccount = retrieveAccount(savedInstanceState);

        // The negative button has no listener, so onClick is reached only for the positive button.
        builder.setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.ok, this)
                .setMessage(R.string.AURE_DIALOG_UNLINK_TEXT);

        return builder.create();
    }

    /**
     * Retrieves the account to unlink, either using generated arguments (first time) or from
     * state when recreated.
     *
     * @param savedInstanceState A Bundle with possible saved state to restore.
     * @return The account to unlink.
     */
    private Account retrieveAccount(Bundle savedInstanceState) {
        final Account account;

        // A null saved state means first creation. After recreation, the value stored by
        // onSaveInstanceState takes precedence over the arguments.
        if (savedInstanceState == null) {
            account = getArguments().getParcelable(ARGS_ACCOUNT);
        } else {
            account = savedInstanceState.getParcelable(ARGS_ACCOUNT);
        }
        return account;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_ACCOUNT, mAccount);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        if (index == DialogInterface.BUTTON_POSITIVE) {
            // Relies on mAccount having been set in onCreateDialog. The provider is looked up by
            // the account's provider type, not by the account itself.
            ProviderType type = mAccount.getProviderType();
            AuReApp.getProviderManager().getProvider(type).unlink();
        }
    }
}
