package com.velnenor.androidapp.audiorecorder.activity;

import android.view.View;

/**
 * What a view does when the player footer comes up at the bottom of the screen or goes away.
 */
public interface FooterAnimation {

    /**
     * Called when the player footer appears.
     *
     * @param footerView The view that reacts to the footer.
     */
    void onFooterAppear(View footerView);

    /**
     * Called when the player footer disappears.
     *
     * @param footerView The view that reacts to the footer.
     */
    void onFooterDisappear(View footerView);
}
