package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * State showed when a recording error occurred. The state just changes back
 * to the stopped state on back button.
 */
public class AudioRecorderErrorState extends AudioRecorderState {

    /**
     * This screen shows only static text, so no buttons are set up and nothing is drawn.
     */
    private static final int LAYOUT = R.layout.costanza_rec_error_state;

    /**
     * Creates an instance of this class
     *
     * @param context
     *            instance of the current context
     * @param listener
     *            event listener for state changes
     */
    public AudioRecorderErrorState(Context context,
            IStateListener listener) {
        super(context, listener);
    }

    protected int getLayout() {
        return LAYOUT;
    }

    @Override
    protected void setupClickables() {
        // -- no buttons to be pressed in this state
    }

    @Override
    protected void draw(RelativeLayout root, Canvas canvas) {
        // Only static text.. no need to draw anything.
    }

    @Override
    protected void finish() {
        super.finish();
    }

    @Override
    protected void resume() {
        super.resume();
    }

    /**
     * Back always leads to the stopped state. Returning true marks the press as handled, even when
     * there is no listener.
     */
    protected boolean onBackPressed() {
        if (mIStateListener != null) {
            mIStateListener
                    .onNextState(ControlAdapter.ControlState.STOPPED);
        }
        return true;
    }
}
