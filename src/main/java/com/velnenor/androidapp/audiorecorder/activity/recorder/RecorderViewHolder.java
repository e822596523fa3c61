package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.view.CustomFrameLayout;
import com.velnenor.androidapp.audiorecorder.view.CustomViewFlipper;

/**
 * Caches the different Views of the recording layouts to be able to access
 * the content quickly. For each layout there are layout buckets whose views
 * can be referenced.
 */
public class RecorderViewHolder {

    /**
     * 1) The central part, containing the record part.
     */
    /**
     * Volume meter (if mono recording).
     */
    public final ImageView volumeMeterMono;

    /**
     * Volume meter (if stereo recording).
     */
    public final ImageView volumeMeterStereoLeft;
    /**
     * Right channel meter. It pairs with volumeMeterStereoLeft; volumeMeterMono is used instead
     * when recording in mono.
     */
    public final ImageView volumeMeterStereoRight;

    /**
     * Text field showing the recording time.
     */
    public final TextView recordingTime;

    /**
     * Button triggering recording start.
     */
    public final ImageButton recordButton;

    /**
     * Button resuming a paused recording.
     */
    public final ImageButton resumeButton;

    /**
     * Button pausing an active recording.
     */
    public final ImageButton pauseButton;

    /**
     * Button stopping the current activity.
     */
    public final ImageButton stopButton;

    /**
     * Microphone icon.
     */
    public final ImageView micIcon;

    /**
     * 2) Layout containing details on the recording style and quality.
     */
    /**
     * Root view of the activity, taken from the activity rather than the given view.
     */
    public final CustomFrameLayout touchOverlay;

    /**
     * Pane displaying the chosen quality.
     */
    public final View qualityLayout;

    /**
     * Icon representing the quality card.
     */
    public final ImageView qualityCardIcon;
    /**
     * Text describing the current quality selection.
     */
    public final TextView qualityCardDescription;

    /**
     * Pane displaying the chosen mode.
     */
    public final View modeLayout;

    /**
     * Icon representing the mode card.
     */
    public final ImageView modeCardIcon;
    /**
     * Text describing the current mode selection.
     */
    public final TextView modeCardDescription;

    /**
     * Children are addressed by index elsewhere: 0 holds the mode and quality buttons, 1 the
     * recording details bar and 2 the snackbar. Reordering the layout breaks those constants.
     */
    public final CustomViewFlipper viewFlipper;

    /**
     * 3) Layout showing more details on the current selections.
     */
    public final TextView recordingTitle;
    /**
     * These belong to the details bar, flipper child 1, shown while recording or paused.
     */
    public final TextView recordingMode;
    public final TextView recordingQuality;
    public final ImageView iconLocation;
    public final ImageView iconMode;
    public final ImageView iconQuality;

    /**
     * 4) Layout for recording that has been finished.
     */
    public final TextView finishedRecordingTitle;
    /**
     * Shortcut actions on the finished-recording snackbar, flipper child 2.
     */
    public final ImageButton shortcutRenameButton;
    public final ImageButton shortcutDeleteButton;
    public final ImageButton shortcutPlayButton;

    /**
     * Final countdown progress bar, taken from the activity.
     */
    public final ProgressBar finalCountdown;

    /**
     * Start time text, taken from the activity.
     */
    public final TextView startTime;

    /**
     * End time text.
     */
    public final TextView endTime;

    /**
     * 5) Interface showing the confirmation after user choice.
     */
    public final TextView confirmRecordingTitle;

    /**
     * OK button the user can confirm file name.
     */
    public final Button confirmDoneButton;

    /**
     * Cancel button the user to discard file.
     */
    public final Button confirmDiscardButton;

    /**
     * Constructor.
     * @param view Root view containing all views used.
     * @param activity Activity
     */
    public RecorderViewHolder(View view, Activity activity) {
        // findViewById returns null when the id is absent from this view's hierarchy, so a layout
        // without an id leaves its field null. A view of a different type fails the cast at
        // construction time.
        this.volumeMeterMono = (ImageView)view.findViewById(R.id.volume_meter_mono);
        this.volumeMeterStereoLeft = (ImageView)view.findViewById(R.id.volume_meter_left);
        this.volumeMeterStereoRight = (ImageView)view.findViewById(R.id.volume_meter_right);
        this.recordingTime = (TextView)view.findViewById(R.id.recording_time);
        this.recordButton = (ImageButton)view.findViewById(R.id.record_button);
        this.resumeButton = (ImageButton)view.findViewById(R.id.resume_button);
        this.pauseButton = (ImageButton)view.findViewById(R.id.pause_button);
        this.stopButton = (ImageButton)view.findViewById(R.id.stop_button);
        this.micIcon = (ImageView)view.findViewById(R.id.microphone_image);
        // Looked up through the activity, so it may lie outside the given view's subtree. It is
        // null if the activity's content lacks this id, and callers check for that.
        this.touchOverlay = (CustomFrameLayout)activity.findViewById(R.id.parent_layout);

        this.qualityLayout = view.findViewById(R.id.quality_layout);
        this.qualityCardIcon = (ImageView)view.findViewById(R.id.quality_icon);
        this.qualityCardDescription = (TextView)view.findViewById(R.id.quality_description);

        this.modeLayout = view.findViewById(R.id.mode_layout);
        this.modeCardIcon = (ImageView)view.findViewById(R.id.mode_icon);
        this.modeCardDescription = (TextView)view.findViewById(R.id.mode_description);

        this.viewFlipper = (CustomViewFlipper)view.findViewById(R.id.view_flipper);
        this.recordingTitle = (TextView)view.findViewById(R.id.details_recording_title);
        this.recordingMode = (TextView)view.findViewById(R.id.details_mode_title);
        this.recordingQuality = (TextView)view.findViewById(R.id.details_quality_title);
        this.iconLocation = (ImageView)view.findViewById(R.id.details_location_icon);
        this.iconMode = (ImageView)view.findViewById(R.id.details_mode_icon);
        this.iconQuality = (ImageView)view.findViewById(R.id.details_quality_icon);
        this.finishedRecordingTitle = (TextView)view.findViewById(R.id.finished_recording_title);
        this.shortcutRenameButton = (ImageButton)view.findViewById(R.id.shortcut_rename_button);
        this.shortcutDeleteButton = (ImageButton)view.findViewById(R.id.shortcut_delete_button);
        this.shortcutPlayButton = (ImageButton)view.findViewById(R.id.shortcut_play_button);
        // Taken from the activity like touchOverlay; may be null if the activity layout lacks it.
        this.finalCountdown = (ProgressBar)activity.findViewById(R.id.final_countdown);
        this.startTime = (TextView)activity.findViewById(R.id.start_time);
        // Unlike startTime, this comes from the given view.
        this.endTime = (TextView)view.findViewById(R.id.end_time);
        this.confirmRecordingTitle = (TextView)view.findViewById(R.id.confirm_recording_title);
        this.confirmDoneButton = (Button)view.findViewById(R.id.button_done);
        this.confirmDiscardButton = (Button)view.findViewById(R.id.button_discard);
    }
}
