/*
 * Looks up a recording row's child views once by id and exposes them as public fields for
 * AudioListItem and the item states. AudioListItem sets click listeners on the three buttons
 * without null checks, so the row layout must contain those ids.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

public class ListItemViewHolder {

    public final TextView filename;
    public final TextView info;
    public final ImageView typeIcon;
    public final ImageView storageIcon;
    /**
     * Unlike the other fields, this one is not final, so it can be reassigned after construction.
     */
    public ImageView checkbox;
    public final ImageButton optionsButton;
    public final View progressView;
    public final ImageButton cancelButton;
    public final ImageButton retryButton;

    public ListItemViewHolder(final View view) {
        filename = (TextView) view.findViewById(R.id.filename);
        info = (TextView) view.findViewById(R.id.info);
        typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        storageIcon = (ImageView) view.findViewById(R.id.storage_icon);
        checkbox = (ImageView) view.findViewById(R.id.checkbox_image);
        optionsButton = (ImageButton) view.findViewById(R.id.overflow);
        // Kept as a plain View, so any view type can carry this id.
        progressView = view.findViewById(R.id.progress);
        cancelButton = (ImageButton) view.findViewById(R.id.cancel_operation);
        retryButton = (ImageButton) view.findViewById(R.id.retry_operation);
    }
}
