package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.graphics.Bitmap;

/**
 * In a complex control you probably have states. This interface are used when a complex control
 * has an Adaper and the adapter state has change.
 *
 */
public interface IStateListener {
    /**
     * The next state on the Adaper has changed.
     *
     * @param nextState The next state.
     */
    void onNextState(ControlAdapter.ControlState nextState);

    /**
     * The current view is not valid. Please update the view.
     *
     * @param bitmap A bitmat with the current view.
     */
    void onUpdateLayoutRequest(Bitmap bitmap);
}
