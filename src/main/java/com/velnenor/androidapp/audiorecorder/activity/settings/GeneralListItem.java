/*
 * Binds one GeneralData row to the name, description and icon views of a SettingsViewHolder. The
 * microphone test row is recognized by its displayed name matching the localized microphone test
 * title, and it is then enabled only while both the recorder and the player are stopped.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.activity.resources.GeneralSettings;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

/**
 * Holds the view for a specific settings item.
 */
public class GeneralListItem implements ItemAdapter<GeneralData> {

    private SettingsViewHolder mHolder;

    /**
     * Creates a general list item with the specified view holder.
     * @param viewHolder The view holder for this item.
     */
    public GeneralListItem(final SettingsViewHolder viewHolder) {
        mHolder = viewHolder;
    }

    @Override
    public void update(final Context context, final GeneralData generalData) {

        // Looked up on each update so the comparison uses the same localized text that the loader
        // put into the row.
        final String micTest = context.getString(GeneralSettings.MICROPHONE_TEST.getNameId());

        mHolder.name.setText(generalData.getName());
        mHolder.description.setText(generalData.getDescription());

        // The icon id arrives as an int drawable resource id parsed from the loader's cursor.
        mHolder.icon.setImageDrawable(context.getResources().
                getDrawable(generalData.getIconId()));

        if (generalData.getName().equals(micTest)) {
            updateMicrophoneTest();
        }
    }

    @Override
    public void release() {
        // Do nothing.
    }

    private void updateMicrophoneTest() {
        AuReModel model = AuReApp.getModel();
        RecorderInfo ri = model.getRecorderModel().getRecorderInfo();
        PlayerInfo pi = model.getPlayerModel().getPlayerInfo();
        boolean enabled = ri.getStatus() == RecorderStatus.STOPPED && pi.getStatus() == PlayerStatus.STOPPED;
        // Only the name and icon are toggled; the description keeps its state.
        mHolder.name.setEnabled(enabled);
        mHolder.icon.setEnabled(enabled);
    }

}
