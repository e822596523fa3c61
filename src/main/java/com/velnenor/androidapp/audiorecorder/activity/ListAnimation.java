/*
 * Shifts a footer view by rewriting the bottom margin of its layout params: a dimension-based
 * margin when it appears, zero when it disappears.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * FooterAnimation implementation for the list fragments.
 * It adds margin to the list items to make them stay above the shadow/player footer.
 */
public class ListAnimation implements FooterAnimation {

    @Override
    public void onFooterAppear(View footerView) {
        // The cast requires the parent to supply MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();

        Context context = footerView.getContext();
        // getDimension returns pixels as a float, truncated here to int; the left, top and right
        // margins are reset to 0.
        int marginBottom = (int) context.getResources().getDimension(
                R.dimen.player_shadow_height_inverse);

        layoutParams.setMargins(0, 0, 0, marginBottom);

        // Setting the params back is what triggers a new layout with the changed margin.
        footerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onFooterDisappear(View footerView) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
        // Clears every margin, undoing onFooterAppear along with any other margin set before.
        layoutParams.setMargins(0, 0, 0, 0);
        footerView.setLayoutParams(layoutParams);
    }
}
