package com.velnenor.androidapp.audiorecorder.activity.settingslist;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

/**
 * Handles the UI operation for account list items.
 */
public class AccountListItem implements ItemAdapter<Account> {

    /**
     * The holder of the view to be displayed.
     */
    private final SettingsViewHolder mViewHolder;

    /**
     * Constructs the account list item adapter handling the specified view.
     *
     * @param viewHolder the holder of a view for the account list item.
     */
    public AccountListItem(SettingsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void update(Context context, Account data) {
        // The provider type decides the name string and large icon shown for the row.
        ProviderTypeResource resource = ProviderTypeResource.fromProviderType(data.getProviderType());
        mViewHolder.name.setText(resource.stringId());
        mViewHolder.icon.setImageResource(resource.getLargeDrawable());
        mViewHolder.description.setText(getDescriptionText(data));
    }

    @Override
    public void release() {
        // Do nothing
    }

    /**
     * Returns the string to be used as a description for the specified account.
     *
     * @param account the account to use when fetching the re-presentation.
     * @return the string given by the specified account.
     */
    private String getDescriptionText(Account account) {
        Account.AccountState state = account.getState();
        // Only LOGGED shows the user name. Any other state shows the raw enum name, e.g.
        // "NOT_SET". getState must not return null, or state.name() fails.
        return (state == Account.AccountState.LOGGED)
                ? account.getUserName()
                : state.name();
    }
}
