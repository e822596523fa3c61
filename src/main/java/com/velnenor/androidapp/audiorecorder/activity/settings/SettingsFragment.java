/*
 * Builds the settings screen from three grids (information, general and accounts), each fed by its
 * own adapter, and routes clicks on the account grid to an AccountSignIn helper that links or
 * unlinks cloud accounts. The general and account adapters load their data through the fragment's
 * loader manager: loaders are started in onActivityCreated and onStart and destroyed in onStop and
 * onDestroy. The sign-in helper lives from onCreate until onDetach, takes part in state saving and
 * restoring, and receives activity results. Because onDetach nulls the helper, the later callbacks
 * check it before use.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.account.AccountSignIn;
import com.velnenor.androidapp.audiorecorder.activity.settingslist.AccountListAdapter;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.view.CustomGridView;

/**
 * Displays the setting information for the application. Displays different sections of settings and
 * allows user to link/unlink different accounts.
 */
public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Data Adapter to generate cloud provider setting UI items.
     */
    private AccountListAdapter mAdapterAccount;

    /**
     * Data Adapter to generate all general settings UI items.
     */
    private GeneralListAdapter mAdapterGeneral;

    /**
     * Data Adapter to generate static information settings UI items.
     */
    private InformationSettingsAdapter mInfoAdapter;

    /**
     * Mediates when an account is selected from ui.
     */
    private AccountSignIn mAccountListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onViewCreated restores its saved state into
        // it.
        mAccountListener = new AccountSignIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_settings, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must declare these three ids as CustomGridView, or these casts throw
        // ClassCastException.
        CustomGridView informationGrid = (CustomGridView) view.findViewById(R.id.settings_information_grid);
        CustomGridView generalGrid = (CustomGridView) view.findViewById(R.id.settings_general_grid);
        CustomGridView accountGrid = (CustomGridView) view.findViewById(R.id.settings_account_grid);

        FragmentActivity activity = getActivity();
        mInfoAdapter = new InformationSettingsAdapter(activity, informationGrid);
        // The general and account adapters depend on loaders started later in the lifecycle, while
        // the information adapter gets only the activity and its grid.
        mAdapterGeneral = new GeneralListAdapter(activity, getLoaderManager(), generalGrid);
        mAdapterAccount = new AccountListAdapter(activity, getLoaderManager());

        generalGrid.setAdapter(mAdapterGeneral);
        informationGrid.setAdapter(mInfoAdapter);
        accountGrid.setAdapter(mAdapterAccount);
        // Only the account grid reacts to clicks, and onItemClick below handles them.
        accountGrid.setOnItemClickListener(this);

        // savedInstanceState is null on first creation and holds the state written by
        // onSaveInstanceState after recreation; either way it is passed straight to the sign-in
        // helper.
        mAccountListener.onRestoreInstanceState(savedInstanceState);
        AuReApp.getAnalyticsManager().sendScreenView(ApplicationScreen.SETTINGS);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onDetach clears the helper.
        if (mAccountListener != null) {
            mAccountListener.onRestart();
        }
        // Restarts the loaders that onStop destroyed, so the lists are reloaded each time the
        // fragment becomes visible again.
        mAdapterGeneral.initLoader();
        mAdapterAccount.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Loaders are torn down while the fragment is not visible, and onStart brings them back.
        mAdapterGeneral.destroyLoader();
        mAdapterAccount.destroyLoader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAccountListener != null) {
            // The helper is finished and dropped here, and the null checks in the other callbacks
            // then skip it.
            mAccountListener.onFinish();
            mAccountListener = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAccountListener != null) {
            // Only requestCode and data are forwarded to the helper; resultCode stays here.
            mAccountListener.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First start of the loaders once the activity exists; onStart calls initLoader again
        // right after.
        mAdapterGeneral.initLoader();
        mAdapterAccount.initLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAccountListener != null) {
            mAccountListener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loaders are destroyed before the adapters are released, and the fields are then nulled
        // so the fragment no longer holds them.
        mAdapterGeneral.destroyLoader();
        mAdapterAccount.destroyLoader();
        mInfoAdapter.onDestroy();
        mAdapterGeneral.onDestroy();

        mAdapterAccount = null;
        mInfoAdapter = null;
        mAdapterGeneral = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the account adapter's current data, and a null item is ignored.
        Account account = mAdapterAccount.getItem(position);
        if (account != null) {
            Account.AccountState state = account.getState();
            // Any state other than UNAUTHENTICATED, NOT_SET or LOGGED leaves the click without
            // effect.
            if (state == Account.AccountState.UNAUTHENTICATED || state == Account.AccountState.NOT_SET) {
                // link new cloud service
                mAccountListener.onAccountSelected(this, account.getProviderType());
            } else if (state == Account.AccountState.LOGGED) {
                // request unlink for selected account
                mAccountListener.onUnlinkRequested(this, account);
            }
        }
    }
}
