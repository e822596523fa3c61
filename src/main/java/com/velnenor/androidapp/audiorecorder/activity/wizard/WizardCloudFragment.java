/*
 * Lists accounts in the wizard and lets the user sign in to or unlink one by tapping it. An
 * AccountListAdapter fills the list through a loader started in onViewCreated and destroyed in
 * onDestroyView. The AccountSignIn helper in mAccountListener carries a sign-in flow across
 * lifecycle events: it is restored from saved state or created on a tap, then told of an activity
 * result, a resume or a detach, and each of those three calls clears the field afterwards.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.account.AccountSignIn;
import com.velnenor.androidapp.audiorecorder.activity.settingslist.AccountListAdapter;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;

/**
 * Wizard page for account sign in
 */
public class WizardCloudFragment extends Fragment implements AdapterView.OnItemClickListener {

    private AccountListAdapter mAdapterAccount;
    private AccountSignIn mAccountListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard_cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.accounts_list);

        mAdapterAccount = new AccountListAdapter(getActivity(), getLoaderManager());
        mAccountListener = new AccountSignIn();
        // Restoring before the first onResume lets a flow saved before recreation get onRestart
        // there; onResume then clears the field, so later taps build a new helper.
        mAccountListener.onRestoreInstanceState(savedInstanceState);

        listView.setAdapter(mAdapterAccount);
        listView.setOnItemClickListener(this);
        mAdapterAccount.initLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mAdapterAccount.destroyLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The field can be null after onResume, onActivityResult or onDetach, so only a live flow
        // is written to the bundle.
        if (mAccountListener != null) {
            mAccountListener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAccountListener != null) {
            mAccountListener.onRestart();
            mAccountListener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mAccountListener != null) {
            mAccountListener.onFinish();
            mAccountListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mAccountListener != null) {
            // Clearing the field ends this flow; the next tap creates a new helper.
            mAccountListener.onActivityResult(requestCode, data);
            mAccountListener = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Account account = mAdapterAccount.getItem(position);
        if (account != null) {
            Account.AccountState state = account.getState();
            if (mAccountListener == null) {
                mAccountListener = new AccountSignIn();
            }
            // Unauthenticated or unset accounts start sign-in for their provider, logged accounts
            // start unlinking, and any other state does nothing beyond creating the helper.
            if (state == Account.AccountState.UNAUTHENTICATED || state == Account.AccountState.NOT_SET) {
                mAccountListener.onAccountSelected(WizardCloudFragment.this, account.getProviderType());
            } else if (state == Account.AccountState.LOGGED) {
                mAccountListener.onUnlinkRequested(WizardCloudFragment.this, account);
            }
        }
    }
}
