package com.velnenor.venturus.companion.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView on a watch screen. Clicks reach it through the WatchViewManager of its screen.
 */
public class WatchImageView extends ImageView {

    public WatchImageView(Context context) {
        super(context);
    }

    /**
     * Lets the screen's touches reach this view.
     *
     * @param manager The manager of the screen that holds this view.
     */
    public void setWatchViewManager(WatchViewManager manager) {
        manager.register(this);
    }
}
