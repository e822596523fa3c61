/*
 * Player screen for one recording. A play/pause button and a delete button add commands to a
 * private command queue, and each command calls the media player API and then records the outcome
 * in mCurrentPlayState. When the base class rebuilds the bitmap, getLayout and draw read that
 * field to choose the paused, playing, confirm or error layout and to show either the running time
 * or the full recording length. The player's own reports arrive through setAudioPlayerStatus and
 * overwrite the same field. The timer is stopped on construction and on finish and started again
 * on resume, and back returns to the stopped control state.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * State showed while playing. Plays the given recording and allows it to be
 * paused or deleted.
 */
public class AudioRecorderPlaybackState extends AudioRecorderState {

    private static final int LAYOUT_PAUSED =
            R.layout.costanza_player_pause_state;

    private static final int LAYOUT_PLAYING =
            R.layout.costanza_player_play_state;

    private static final int LAYOUT_CONFIRM =
            R.layout.costanza_player_confirm;

    /**
     * Same layout resource as LAYOUT_PAUSED.
     */
    private static final int LAYOUT_STOPPED =
            R.layout.costanza_player_pause_state;

    private static final int LAYOUT_ERROR =
            R.layout.costanza_player_error;

    /**
     * Guards the play button against a release that arrives before any screen has been drawn;
     * getLayout clears it whenever the state is paused, playing, confirm or error.
     */
    private boolean mFirstRelease = true;

    /**
     * Decides what the screen shows. It is written by the queued commands, setAudioPlayerStatus
     * and onBackPressed, and read by getLayout, draw and the touch handlers.
     */
    private PlayState mCurrentPlayState = PlayState.PAUSED;

    /**
     * Runs the button actions as commands. It is created after the base constructor, which causes
     * no trouble because the listeners only use it when touched.
     */
    private final CommandQueue mQueue;

    private Entry mEntry;

    private final Updater mTimer;

    private final DateFormat mRecordingTimeFormatter =
            new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private final Calendar mCalendar = mRecordingTimeFormatter
            .getCalendar();

    /**
     * Full length of mEntry as HH:mm:ss; it is recomputed whenever the entry changes.
     */
    private String mRecordDuration;

    /**
     * Creates an instance of this class
     *
     * @param context
     *            instance of the current context
     * @param listener
     *            event listener for state changes
     * @param entry
     *            recording to be played
     * @param timer
     *            timer to be stopped
     */
    public AudioRecorderPlaybackState(Context context,
            IStateListener listener,
            Entry entry,
            Updater timer) {
        super(context, listener);

        // The base constructor has already run setupClickables; the queue and entry assigned here
        // are only read once a touch arrives.
        mQueue = new CommandQueue(context, false, null);
        mCurrentPlayState = PlayState.PAUSED;
        mEntry = entry;
        mTimer = timer;
        if (mTimer != null) {
            // Stops the timer right away; only resume starts it again.
            mTimer.stop();
        }
        // The entry must be non-null, since its duration is read at once.
        int seconds = mEntry.getDurationInSeconds();
        // prepare the time string of the recording
        mRecordDuration = getTimeString(seconds);
    }

    /**
     * Checks the mCurrentPlayState and returns the matching layout.
     */
    @Override
    protected int getLayout() {
        // first paused
        int layout = LAYOUT_PAUSED;
        // STOPED and ENDED have no branch here and keep the default paused layout, and in those
        // two cases mFirstRelease is left as it is.
        if (mCurrentPlayState == PlayState.PAUSED) {
            // paused
            layout = LAYOUT_PAUSED;
            mFirstRelease = false;
        } else if (mCurrentPlayState == PlayState.PLAYING) {
            // playing
            layout = LAYOUT_PLAYING;
            mFirstRelease = false;
        } else if (mCurrentPlayState == PlayState.CONFIRM) {
            // confirm delete
            layout = LAYOUT_CONFIRM;
            mFirstRelease = false;
        } else if (mCurrentPlayState == PlayState.ERROR) {
            layout = LAYOUT_ERROR;
            mFirstRelease = false;
        }
        return layout;
    }

    /**
     * @param millis
     *            is the seconds to write to timer
     * @return formatted time string
     */
    private String getTimeString(int millis) {
        // Clearing resets the calendar to the epoch start in its own time zone, and the lenient
        // calendar rolls an oversized SECOND value into minutes and hours, so 3725 gives 01:02:05.
        // The day is not printed, so 90000 seconds shows as 01:00:00.
        mCalendar.clear();
        mCalendar.set(Calendar.SECOND, millis);
        return mRecordingTimeFormatter.format(mCalendar.getTime());
    }

    @Override
    protected void setupClickables() {
        // play / pause button
        TouchButton btnrec = new TouchButton();
        btnrec.setPosition(80, 76, 70, 70);
        btnrec.setOnTouchListener(new TouchButton.OnTouchListener() {
            public void onTouch(ControlTouchEvent event) {
                // action 2 is the release
                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                    // While playing, a release queues a pause; the state becomes PAUSED only when
                    // the queue runs the command, not at touch time.
                    if (mCurrentPlayState == PlayState.PLAYING) {
                        // pause playing
                        Log.get().d("onTouch recording state");
                        mQueue.add(new CommandQueue.Command() {
                            public boolean run() {
                                AuReApp.getMediaPlayerAPI()
                                        .pause();
                                mCurrentPlayState = PlayState.PAUSED;
                                return true;
                            }

                            public void onFinish(boolean status) {
                            }
                        });

                    } else if ((mCurrentPlayState == PlayState.PAUSED
                            || mCurrentPlayState == PlayState.STOPED)
                            && !mFirstRelease) {
                        // start playing the player playing
                        mQueue.add(new CommandQueue.Command() {
                            public boolean run() {
                                // Starts playback of the current entry from paused or stopped, but
                                // only once mFirstRelease has been cleared.
                                AuReApp.getMediaPlayerAPI().play(
                                        mEntry);
                                mCurrentPlayState = PlayState.PLAYING;
                                return true;
                            }

                            public void onFinish(boolean status) {
                            }
                        });

                    } else if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE
                            && mFirstRelease) {
                        // show the current state
                        mFirstRelease = false;
                    } else if (mCurrentPlayState == PlayState.CONFIRM) {
                        // This branch is tested after the first-release check, so while that flag
                        // is set a release only clears it. A confirmed delete stops the player,
                        // deletes the entry's file through the provider manager and marks the
                        // state STOPED.
                        mQueue.add(new CommandQueue.Command() {
                            public boolean run() {
                                // Stopping comes before deleting, so playback of the entry has
                                // ended when its file is removed.
                                AuReApp.getMediaPlayerAPI().stop();
                                AuReApp.getProviderManager()
                                        .deleteFile(mEntry);
                                mCurrentPlayState = PlayState.STOPED;
                                return true;
                            }

                            public void onFinish(boolean status) {
                            }
                        });

                    }
                }
            }
        });

        // delete button
        TouchButton btnstop = new TouchButton();
        // A release on the delete button never deletes anything; it only queues a switch to
        // CONFIRM, and the real delete waits for the next release on the play/pause button.
        btnstop.setPosition(170, -24, 60, 60);
        btnstop.setOnTouchListener(new TouchButton.OnTouchListener() {
            @Override
            public void onTouch(ControlTouchEvent event) {

                if (event.getAction() == ControlExtension.TOUCH_ACTION_RELEASE) {
                    mQueue.add(new CommandQueue.Command() {
                        public boolean run() {
                            // Further presses while already in CONFIRM leave the state unchanged.
                            if (mCurrentPlayState != PlayState.CONFIRM) {
                                mCurrentPlayState = PlayState.CONFIRM;
                            }
                            return true;
                        }

                        public void onFinish(boolean status) {
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void draw(RelativeLayout root, Canvas canvas) {
        // draw the recording time
        if (mCurrentPlayState == PlayState.PAUSED
                || mCurrentPlayState == PlayState.STOPED
                || mCurrentPlayState == PlayState.PLAYING) {
            // Only STOPED with a known running time shows the full length from mRecordDuration,
            // for example 00:01:05 for a 65-second entry, while paused and playing show
            // mRecordingTime. CONFIRM and ERROR keep the layout's own text.
            if (mRecordingTime != null
                    && mCurrentPlayState == PlayState.STOPED) {
                TextView tv = (TextView) root.findViewById(R.id.timeSW2);
                tv.setText(mRecordDuration);
            } else {
                TextView tv = (TextView) root.findViewById(R.id.timeSW2);
                tv.setText(mRecordingTime);
            }
        }
    }

    /**
     * Sets the current playing status of the audio player
     *
     * @param status
     *            of the audio player
     */
    public void setAudioPlayerStatus(PlayerStatus status) {
        // Maps the player's reported status onto the local play state; FINALIZING counts as
        // stopped, and any other status leaves the state unchanged.
        switch (status) {
            case ERROR:
                Log.get().d("Status: PLAYSTATE ERROR");
                mCurrentPlayState = PlayState.ERROR;
                break;
            case PAUSED:
                Log.get().d("Status: PLAYSTATE PAUSED");
                mCurrentPlayState = PlayState.PAUSED;
                break;
            case PLAYING:
                Log.get().d("Status: PLAYSTATE PLAYING");
                mCurrentPlayState = PlayState.PLAYING;
                break;
            case FINALIZING:
                // same as stopped
            case STOPPED:
                Log.get().d("Status: PLAYSTATE STOPED");
                mCurrentPlayState = PlayState.STOPED;
                break;

            default:
                break;
        }
    }

    /**
     * Sets entry of the player
     *
     * @param entry
     *            to be set
     */
    public void setEntry(Entry entry) {
        // Replaces the entry used by play and delete and recomputes its length, so the entry must
        // be non-null.
        mEntry = entry;
        int seconds = mEntry.getDurationInSeconds();
        // prepare the time string of the recording
        mRecordDuration = getTimeString(seconds);
    }

    @Override
    protected void finish() {
        super.finish();
        if (mTimer != null) {
            // Stops the shared timer when the player screen is left.
            mTimer.stop();
        }
    }

    @Override
    protected void resume() {
        // Starts the timer before the base resume redraws, the reverse of the order used by the
        // recording and pause states.
        if (mTimer != null) {
            mTimer.start();
        }
        super.resume();
    }

    @Override
    protected boolean onBackPressed() {

        if (mIStateListener != null) {
            // The player is stopped when playing or awaiting delete confirmation. ERROR is reset to
            // STOPED before leaving.
            // The press is always reported as handled.
            if (mCurrentPlayState == PlayState.PLAYING
                    || mCurrentPlayState == PlayState.CONFIRM) {
                AuReApp.getMediaPlayerAPI().stop();
            }
            if (mCurrentPlayState == PlayState.ERROR) {
                mCurrentPlayState = PlayState.STOPED;
            }
            mIStateListener
                    .onNextState(ControlAdapter.ControlState.STOPPED);
        }
        return true;
    }

    /**
     * STOPED and ENDED have no layout branch of their own and fall back to the paused layout.
     */
    private enum PlayState {
        PLAYING, PAUSED, STOPED, CONFIRM, ERROR, ENDED
    }

}
