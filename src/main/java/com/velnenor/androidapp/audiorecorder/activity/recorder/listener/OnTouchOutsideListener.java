package com.velnenor.androidapp.audiorecorder.activity.recorder.listener;

/**
 * Told by a CustomFrameLayout about touches outside the view it ignores.
 */
public interface OnTouchOutsideListener {

    /**
     * Called when a touch lands outside the ignored view.
     */
    void onTouchOutside();
}
