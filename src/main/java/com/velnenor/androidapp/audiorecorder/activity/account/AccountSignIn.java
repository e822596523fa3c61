package com.velnenor.androidapp.audiorecorder.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velnenor.androidapp.audiorecorder.activity.dialog.account.UnlinkAccountDialog;
import com.velnenor.androidapp.audiorecorder.activity.settings.ProviderSignIn;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;

/**
 * Manages the clicks made on the preference's connect button
 * in order to trigger the authentication in
 * provider's cloud storage.
 */
public class AccountSignIn implements OnAccountPreferenceListener {

    private static final String KEY_SIGN_IN_PROVIDER = "sign_in_provider";

    /**
     * Holds at most one pending sign in. It is set on selection and cleared after one restart,
     * result or finish call, so each process gets only one of those.
     */
    private ProviderSignIn mSignIn;

    @Override
    public void onAccountSelected(Fragment fragment, ProviderType provider) {
        // A new selection replaces any pending sign in without calling its finish step.
        mSignIn = new ProviderSignIn(provider);
        mSignIn.onStart(fragment);
    }

    @Override
    public void onUnlinkRequested(Fragment fragment, Account account) {
        UnlinkAccountDialog.show(fragment.getFragmentManager(), account);
    }

    /**
     * Resumes a sign in process which was kept in background waiting for
     * results.
     */
    public void onRestart() {
        if (mSignIn != null) {
            mSignIn.onRestart();
            // Clearing after delivery makes later restart, result or finish calls do nothing until
            // the next selection.
            mSignIn = null;
        }
    }

    /**
     * Calls this method to deliver the result(s) to allow proper actions
     * according to received values.
     *
     * @param requestCode
     *            The requested code when started to wait for result.
     * @param data
     *            Returned result data.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (mSignIn != null) {
            mSignIn.onResult(requestCode, data);
            mSignIn = null;
        }
    }

    /**
     * Finishes a pending sign in process.
     */
    public void onFinish() {
        if (mSignIn != null) {
            mSignIn.onFinish();
            mSignIn = null;
        }
    }

    /**
     * To be called on activity's onSaveInstanceState(), keeps the running
     * sign in process.
     *
     * @param outState
     *            Bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mSignIn != null) {
            // Nothing is stored when no sign in is pending, so a later restore leaves the field
            // null.
            outState.putParcelable(KEY_SIGN_IN_PROVIDER, mSignIn);
        }
    }

    /**
     * To be called on activity's onRestoreInstanceState(), retrieves a
     * possible running sign in process.
     *
     * @param inState
     *            Bundle
     */
    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Overwrites any current sign in, with null when the bundle has no saved one.
            mSignIn = inState.getParcelable(KEY_SIGN_IN_PROVIDER);
        }
    }
}
