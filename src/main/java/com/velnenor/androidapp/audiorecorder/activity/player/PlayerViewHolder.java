package com.velnenor.androidapp.audiorecorder.activity.player;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * View holder for the player views.
 */
public class PlayerViewHolder {
    /**
     * The view for the layout.
     */
    public final View playerView;

    /**
     * The recording name part of the view.
     */
    public final TextView playerRecordingName;

    /**
     * The button to start playing the recording.
     */
    public final ImageButton playerPlayButton;

    /**
     * The button to pause playing the recording.
     */
    public final ImageButton playerPauseButton;

    /**
     * The button to stop playing the recording.
     */
    public final ImageButton playerStopButton;

    /**
     * The seek bar.
     */
    public final SeekBar playerSeekBar;

    /**
     * The text info for the duration.
     */
    public final TextView playerDurationTime;

    /**
     * The animation of the player footer.
     */
    public ValueAnimator animation;

    /**
     * Creates a view holder.
     *
     * @param view View for the whole layout.
     */
    public PlayerViewHolder(View view) {
        // Each view is looked up once here. An id missing from the layout leaves its field null;
        // only the stop button is null-checked by PlayerRootAdapter.
        playerView = view;
        playerRecordingName = (TextView)view.findViewById(R.id.audio_description);
        playerPlayButton = (ImageButton)view.findViewById(R.id.play_button);
        playerPauseButton = (ImageButton)view.findViewById(R.id.pause_button);
        playerStopButton = (ImageButton)view.findViewById(R.id.stop_button);
        playerSeekBar = (SeekBar)view.findViewById(R.id.seekbar);
        playerDurationTime = (TextView)view.findViewById(R.id.duration);
        // No footer animation exists until one is assigned.
        animation = null;
    }
}
