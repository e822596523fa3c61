package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * The views of a settings tile (layout item_settings): an icon, a name and a description.
 */
public class SettingsViewHolder {

    /**
     * The name of the setting.
     */
    public final TextView name;

    /**
     * The description or current value of the setting.
     */
    public final TextView description;

    /**
     * The icon of the setting.
     */
    public final ImageView icon;

    /**
     * Looks the views up in a tile.
     *
     * @param view The tile, inflated from item_settings.
     */
    public SettingsViewHolder(View view) {
        name = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        icon = (ImageView) view.findViewById(R.id.icon);
    }
}
