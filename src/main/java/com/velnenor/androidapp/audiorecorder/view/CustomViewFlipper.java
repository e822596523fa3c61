package com.velnenor.androidapp.audiorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose children are switched by index with a fade.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a child, fading it in over the one shown; nothing happens when it is shown already.
     *
     * @param context The context that loads the fade animations.
     * @param index The index of the child to show.
     */
    public void setViewFlipperChild(Context context, int index) {
        if (getDisplayedChild() != index) {
            setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            setDisplayedChild(index);
        }
    }
}
