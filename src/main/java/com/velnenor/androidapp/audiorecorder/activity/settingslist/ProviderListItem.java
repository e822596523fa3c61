package com.velnenor.androidapp.audiorecorder.activity.settingslist;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsViewHolder;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

/**
 * Handles the UI operations for provider list item.
 */
public class ProviderListItem implements ItemAdapter<Account> {

    /**
     * The holder for the view.
     */
    private final SettingsViewHolder mViewHolder;

    /**
     * Constructs the item adapter handling the view.
     *
     * @param viewHolder the holder of the view associated with the specified item adapter.
     */
    public ProviderListItem(SettingsViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void update(Context context, Account data) {
        ProviderTypeResource resource = ProviderTypeResource.fromProviderType(data.getProviderType());
        String desc;
        // Local accounts show the provider's fixed description string, and other accounts show the
        // user name.
        if (data.isLocal()) {
            desc = context.getString(resource.getDescriptionId());
        } else {
            desc = data.getUserName();
        }
        // Name and icon come from the provider type, whatever the account kind.
        mViewHolder.name.setText(resource.stringId());
        mViewHolder.icon.setImageResource(resource.getLargeDrawable());
        mViewHolder.description.setText(desc);
    }

    @Override
    public void release() {
        // Do nothing
    }

}
