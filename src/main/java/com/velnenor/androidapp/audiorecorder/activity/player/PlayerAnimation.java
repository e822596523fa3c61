package com.velnenor.androidapp.audiorecorder.activity.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.activity.FooterAnimation;

/**
 * FooterAnimation of the player footer itself: it slides up from the bottom edge when it appears,
 * and slides down out of sight, then hides, when it disappears.
 */
public class PlayerAnimation implements FooterAnimation {

    private static final long DURATION = 300L;

    @Override
    public void onFooterAppear(final View footerView) {
        footerView.animate().cancel();
        footerView.setVisibility(View.VISIBLE);
        // Before the first layout the height is 0 and the footer simply shows.
        footerView.setTranslationY(footerView.getHeight());
        footerView.animate().translationY(0f).setDuration(DURATION).setListener(null);
    }

    @Override
    public void onFooterDisappear(final View footerView) {
        footerView.animate().cancel();
        footerView.animate().translationY(footerView.getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        footerView.setVisibility(View.GONE);
                        footerView.setTranslationY(0f);
                    }
                });
    }
}
