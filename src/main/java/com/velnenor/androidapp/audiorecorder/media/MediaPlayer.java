package com.velnenor.androidapp.audiorecorder.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.io.IOException;
import java.util.Map;

/**
 * Plays a single media file, driven by commands executed on a dedicated handler thread.
 */
public final class MediaPlayer implements android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnBufferingUpdateListener{

    /** Flag to play to the end of the media. */
    public static final int FINISH_ON_EOF = -1;

    public interface MediaPlayerListener {

        /**
         * Callback called when the player attempt to use the streaming service.
         */
        FileLocation onTryConnection();

        /**
         * Callback called when the player is ready.
         */
        void onReady();

        /**
         * Callback called when the player start playing.
         */
        void onPlay();

        /**
         * Callback called when the player pause.
         */
        void onPause();

        /**
         * Callback called when the player stop.
         */
        void onStop();

        /**
         * Callback called when playback of the fully buffered media completes.
         */
        void onCompletion();

        /**
         * Callback called if an error occurs while playing.
         */
        void onError();
    }

    /** Internal commands that the player can execute. */
    enum Command {
        PLAY,
        PAUSE,
        STOP
    }

    /** Internal states that the player can be in. */
    enum State {
        IDLE,
        PREPARE,
        CONNECT,
        READY,
        RELEASE,
        ERROR
    }

    private final Context mContext;
    private android.media.MediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    private final MusicCallback mCallback;
    private final CommandQueue mQueue;
    private FileLocation mLocation;
    private SurfaceView mView;
    private boolean mDisplayUpdated;
    /**
     * mStart is the start offset and mFinish the stop point, both in milliseconds. mFinish is -1
     * to play to the end.
     */
    private int mStart;
    private int mFinish;

    private State mState;
    private Command mCommand;

    private long mAspectRatioDelay;

    /** Recording task start time. */
    private long mRecordingStartTime;

    /** Recording already recorded duration time. */
    private long mRecordingTime;

    /**
     * mBufferProgress is a percentage from 0 to 100.
     */
    private int mBufferProgress;
    private int mPosition;
    private int mDuration;

    /**
     * Default constructor of MediaPlayer.
     * @param context the Context to be used to play the music.
     */
    public MediaPlayer(Context context) {
        mContext = context.getApplicationContext();
        mCommand = Command.PAUSE;
        mQueue = new CommandQueue(mContext, false, null);
        // The queue stays paused until the handler thread's looper is ready and resumes it.
        // Commands sent earlier wait there instead of reaching a handler that does not exist yet.
        mQueue.pause();
        mCallback = new MusicCallback();
        mLocation = null;
    }

    /**
     * Start the current song from the beginning if it's not playing.
     */
    public void play() {
        mStart = 0;
        // FINISH_ON_EOF disables the finish check in onPosition.
        mFinish = FINISH_ON_EOF;
        mCommand = Command.PLAY;
        mCallback.sendUpdate();
    }

    /**
     * Start the current song at a specified time, and stop before the object is in EOF.
     * @param start the start time of the song.
     * @param finish the point where the song should be stopped.
     */
    public void play(int start, int finish) {
        mStart = start;
        mFinish = finish;
        mCommand = Command.PLAY;
        mCallback.sendUpdate();
    }

    /**
     * Pause the current song if it's not paused.
     */
    public void pause() {
        mCommand = Command.PAUSE;
        mCallback.sendUpdate();
    }

    /**
     * Stop the current song if it's not stopped.
     */
    public void stop() {
        // The timer is reset before STOP is queued, so the position reads 0 afterwards.
        setPosition(0);
        mCommand = Command.STOP;
        mCallback.sendUpdate();
    }

    /**
     * Set the current position time.
     *
     * @param progress the position to go to in seconds.
     */
    public void seek(int progress) {
        mCallback.sendSeek(progress);
    }

    /**
     * Prepares the media, asking the listener for its location if none is set.
     */
    public void prepare() {
        mCallback.sendPrepare();
    }

    /**
     * Set the location of the media to play.
     * @param url the url of the file to play.
     * @param headers the headers to use when opening the url.
     */
    public void prepare(String url, Map<String, String> headers) {
        mLocation = new FileLocation();
        mLocation.setUrl(url);
        mLocation.setHeaders(headers);
        mCallback.sendPrepare();
    }

    /**
     * Set the location of the media to play.
     * @param url the url of the file to play.
     */
    public void prepare(String url) {
        mLocation = new FileLocation();
        mLocation.setUrl(url);
        mCallback.sendPrepare();
    }

    /**
     * @param view the SurfaceView to be binded to the media player.
     */
    public void setSurface(SurfaceView view) {
        mView = view;
        mDisplayUpdated = false;
    }

    /**
     *  Called to release the media player. The player becomes unusable afterwards.
     */
    public void release() {
        mCallback.sendRelease();
        // The view is cleared at once on the calling thread. The release itself happens later on
        // the handler thread.
        mView = null;
    }

    /**
     * Called when an error occurs while playing the media. A new instance of MediaPlayer must be
     * recreated to continue playing media.
     */
    public void error() {
        mCallback.sendError();
    }

    /**
     * @return true if media player is playing.
     */
    public boolean isPlaying() {
        return mCommand == Command.PLAY;
    }

    /**
     * @return true if media player is paused.
     */
    public boolean isPaused() {
        return mCommand == Command.PAUSE;
    }

    /**
     * @return true if media player is tries to establish a connection to the
     * live stream and cannot start playing right away
     */
    public boolean isConnecting() {
        // This relies on the order of State: IDLE, PREPARE and CONNECT must stay before READY.
        // RELEASE and ERROR come after READY, so they count as not connecting.
        return mState.ordinal() < State.READY.ordinal();
    }

    /**
     * @return true if an error occurred while playing the media.
     */
    public boolean isError() {
        return mState == State.ERROR;
    }

    /**
     * @return true if media player is stopped.
     */
    public boolean isStopped() {
        return mCommand == Command.STOP;
    }

    /**
     * @return true if player is released and is unusable.
     */
    public boolean isReleased() {
        return mState == State.RELEASE || mState == State.ERROR;
    }

    /**
     * @return the buffering progress.
     */
    public int getBufferProgress() {
        // The getters that follow return 0 until the media is prepared.
        return (mState == State.READY) ? mBufferProgress : 0;
    }

    /**
     * @return the total duration of the  media item.
     */
    public int getDuration() {
        return (mState == State.READY) ? mDuration : 0;
    }

    /**
     * @return the current position time.
     */
    public int getPosition() {
        // The position comes from the wall clock, not from the platform player: time already
        // played plus, while PLAY is the last command, the time since the last start. For example,
        // 5000 ms played plus a start 2000 ms ago gives 7000.
        if (mState == State.READY && mMediaPlayer != null) {
            mPosition = Math.round(mRecordingTime + ((isPlaying()) ?
                    System.currentTimeMillis() - mRecordingStartTime : 0));
            return mPosition;
        }
        return 0;
    }

    /**
     * Set the record timer after the seek bar has been moved or after a pause command.
     * @param position the new position to be set in millisecond.
     */
    private void setPosition(long position) {
        mRecordingStartTime = System.currentTimeMillis();
        mRecordingTime = (int) position;
    }

    /**
     * @param vol set the left and right volume of the media player.
     */
    public void setVolume(float vol) {
        if (mState == State.READY && mMediaPlayer != null) {
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * @param listener set the listener to be used by the media player.
     */
    public void setMusicPlayerListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Handles the player commands on a dedicated handler thread.
     */
    private class MusicCallback implements Handler.Callback {

        private static final String TAG = "MediaPlayer";

        private static final int PREPARE = 1;
        private static final int CONNECT = 2;
        private static final int UPDATE = 3;
        private static final int SEEK = 5;
        private static final int RELEASE = 6;
        private static final int ERROR = 7;
        private static final int POSITION = 8;
        private static final int SET_ASPECT_RATIO = 9;

        private Handler mHandler;
        private Looper mLooper;

        /** To know whether a message can be sent. */
        private boolean mEnabled;

        private final Object mStateLock;

        public MusicCallback() {
            HandlerThread thread = new HandlerThread(TAG) {

                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    mLooper = getLooper();
                    mHandler = new Handler(mLooper, MusicCallback.this);
                    mQueue.resume();
                }
            };
            mState = State.IDLE;
            mStateLock = new Object();
            thread.start();
            // mEnabled is set before the looper exists, so the commands also check mHandler for
            // null.
            mEnabled = true;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PREPARE:
                    onPrepare();
                    break;
                case CONNECT:
                    onConnect();
                    break;
                case UPDATE:
                    onUpdate();
                    break;
                case SEEK:
                    onSeek(msg.arg1);
                    break;
                case POSITION:
                    long time = (Long) msg.obj;
                    onPosition(time);
                    break;
                case RELEASE:
                    onRelease();
                    break;
                case ERROR:
                    onError();
                    break;
                case SET_ASPECT_RATIO:
                    // The delay is read when the message is handled, so the last value given to
                    // setAspectRatio(int) is the one used.
                    setAspectRatio(mAspectRatioDelay);
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Adds a UPDATE command to the internal queue.
         */
        public void sendUpdate() {
            mQueue.add(new SendUpdateCommand());
        }

        /**
         * Adds a SEEK command to the internal queue.
         * @param progress the destination position of the seek action.
         */
        public void sendSeek(int progress) {
            mQueue.add(new SendSeekCommand(progress));
        }

        /**
         * Adds a PREPARE command to the internal
         */
        public void sendPrepare() {
            mQueue.add(new SendPrepareCommand());
        }

        /**
         * Adds a RELEASE command to the internal queue.
         */
        public void sendRelease() {
            mQueue.add(new SendReleaseCommand());
        }

        /**
         * Adds a ERROR command to the internal queue.
         */
        public void sendError() {
            mQueue.add(new SendErrorCommand());
        }

        /**
         * Adds a POSITION command to the internal queue.
         */
        private void sendPosition() {
            mQueue.add(new SendPositionCommand());
        }

        /**
         * Adds a SET ASPECT RATIO command to the internal queue.
         */
        private void sendAspectRatio() {
            mQueue.add(new SendAspectRatioCommand());
        }

        /**
         * Adds a CONNECT command to the internal queue.
         */
        private void sendConnect() {
            mQueue.add(new SendConnectCommand());
        }

        /**
         * Removes all messages in the queue.
         */
        private void removeAllMessages() {
            mHandler.removeMessages(UPDATE);
            mHandler.removeMessages(PREPARE);
            mHandler.removeMessages(ERROR);
            mHandler.removeMessages(CONNECT);
            mHandler.removeMessages(POSITION);
            mHandler.removeMessages(SEEK);
            mHandler.removeMessages(RELEASE);
        }

        /**
         * Moves to the PREPARE state, asks the listener for a location if needed and
         * requests a connection.
         */
        private void onPrepare() {
            // Only the first prepare from IDLE has any effect. Nothing shown returns the state to
            // IDLE, so later prepares are ignored.
            synchronized (mStateLock) {
                if (mState == State.IDLE) {
                    mState = State.PREPARE;
                    // The listener supplies a location only when none was given through
                    // prepare(url).
                    if (mLocation == null && mListener != null) {
                        mLocation = mListener.onTryConnection();
                    }
                    sendConnect();
                }
            }
        }

        private void onConnect() {
            if (mState == State.PREPARE) {
                synchronized (mStateLock) {
                    // A missing or empty URL is a terminal error. The lock is reentrant, so
                    // onError can take it again here.
                    if (mLocation == null || TextUtils.isEmpty(mLocation.getUrl())) {
                        onError();
                    } else {
                        mState = State.CONNECT;
                        // A successful prepare posts UPDATE straight to the handler. A play, pause
                        // or stop requested before READY was ignored by onUpdate, so this applies
                        // it now.
                        if (prepareMediaPlayer()) {
                            mHandler.sendEmptyMessage(UPDATE);
                        }
                    }
                }
            }
        }

        /**
         * Performs the action executed by the command issue by the other classes.
         */
        private void onUpdate() {
            if (mState == State.READY) {
                switch (mCommand) {
                    case PLAY:
                        if (mMediaPlayer != null
                                && !mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            // mRecordingTime is not cleared here, so resuming after a pause
                            // continues from the accumulated time.
                            mRecordingStartTime = System.currentTimeMillis();
                            sendPosition();
                            if (mListener != null) {
                                mListener.onPlay();
                            }
                        }
                        break;
                    case PAUSE:
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            // The played time is added to the total so that getPosition stays
                            // frozen while paused.
                            mRecordingTime += (System.currentTimeMillis() - mRecordingStartTime);
                            mHandler.removeMessages(POSITION);
                            if (mListener != null) {
                               mListener.onPause();
                            }
                        }
                        break;
                    case STOP:
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            // Releasing the player also clears mLocation.
                            destroyCurrentMediaPlayer();
                        }
                        if (mListener != null) {
                            mListener.onStop();
                        }
                        break;
                    default:
                        break;
                }

                if (mMediaPlayer != null && mView != null && !mDisplayUpdated
                        && mCommand != Command.STOP) {
                    SurfaceHolder holder = mView.getHolder();
                    // The display is attached once per setSurface call, and only when the surface
                    // is valid. Otherwise it is tried again on the next update.
                    if (holder.getSurface().isValid()) {
                        mMediaPlayer.setDisplay(mView.getHolder());
                        mDisplayUpdated = true;
                        setAspectRatio(0);
                    }
                } else if (mCommand == Command.STOP) {
                    // Destroy Surface.
                    mView = null;
                }
            }
        }

        /**
         * Keeps the video width and its height in the same ratio than this video displaying in its
         * container.
         * @param delay the time to add to the current time before adapt only once the ascpect ratio
         *              of the video. A delay of 0 equals an immediate ajustement.
         */
        public void setAspectRatio(long delay) {
            if (mView != null) {
                // This runs on the view's UI thread after the delay, so the state is checked again
                // when it runs.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null && (mState == State.READY)) {
                            int maxWidth = ((View) mView.getParent()).getMeasuredWidth();
                            int maxHeight = ((View) mView.getParent()).getMeasuredHeight();
                            float videoWidth = mMediaPlayer.getVideoWidth();
                            float videoHeight = mMediaPlayer.getVideoHeight();
                            float widthRatio = maxWidth / videoWidth;
                            float heightRatio = maxHeight / videoHeight;
                            float aspectRatio = videoWidth / videoHeight;
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams) mView.getLayoutParams();
                            // The video is fitted inside the parent while keeping its ratio. For a
                            // 1920x1080 video in a 1080x1920 parent, widthRatio is 0.5625 and
                            // heightRatio is about 1.78. The width becomes 1080 and the height
                            // 1080 / 1.78, about 607.
                            if (widthRatio > heightRatio) {
                                params.width = (int) (maxHeight * aspectRatio);
                                params.height = maxHeight;
                            } else {
                                params.width = maxWidth;
                                params.height = (int) (maxWidth / aspectRatio);
                            }
                            mView.setLayoutParams(params);
                        }
                    }
                }, delay);
            }
        }

        /**
         * Keeps the current position updated to the new media player current position.
         * @param lastUpdate the time at which the last update has been done.
         */
        private void onPosition(long lastUpdate) {
            if (mMediaPlayer != null && mState == State.READY && Command.PLAY == mCommand) {
                // mFinish is compared in milliseconds, and -1 here must match FINISH_ON_EOF. When
                // playback passes the finish point, the state is switched to STOP and applied
                // through a normal update.
                if (getPosition() > mFinish && mFinish != FINISH_ON_EOF) {
                    mCommand = Command.STOP;
                    sendUpdate();
                } else if (mCommand == Command.PLAY) {
                    sendPosition();
                }
            }
        }

        /**
         * Changes the current position of the playing stream according to the progress of
         * the seekbar.
         * @param progress the new current time to jump to.
         */
        private void onSeek(int progress) {
            if (mMediaPlayer != null && mState == State.READY) {
                // The seekbar progress is in seconds and the player works in milliseconds: 12
                // becomes 12000. getPosition then adds almost nothing because the timer was just
                // restarted.
                setPosition(progress * 1000);
                mMediaPlayer.seekTo(getPosition());
            }
        }

        /**
         * Releases the media player and stops the handler thread.
         */
        private void onRelease() {
            synchronized (mStateLock) {
                // RELEASE and ERROR are both terminal. The looper is stopped and mEnabled is
                // cleared, so every later send is dropped and a new instance is needed.
                if (mState != State.RELEASE && mState != State.ERROR) {
                    mState = State.RELEASE;
                    destroyCurrentMediaPlayer();
                    mLooper.quit();
                    mEnabled = false;
                }
            }
        }

        /**
         * Destroy the current MediaPlayer instance if there is one.
         */
        private void destroyCurrentMediaPlayer() {
            if (mMediaPlayer != null) {
                // The player is stopped, reset and released in that order, and the field is set to
                // null so later checks see no player.
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // The player was never prepared or is in its error state.
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mLocation = null;
            }
        }

        /**
         * If an error occurs, destroy the player instance, reset all values and notify the
         * listener.
         */
        private void onError() {
            synchronized (mStateLock) {
                if (mState != State.RELEASE && mState != State.ERROR) {
                    mCommand = Command.STOP;
                    mState = State.ERROR;
                    destroyCurrentMediaPlayer();
                    if (mListener != null) {
                        mListener.onError();
                    }
                    mLooper.quit();
                    mEnabled = false;
                }
            }
        }

        private void setDataSource(android.media.MediaPlayer mp, String url,
                Map<String, String> headers) throws IOException, IllegalArgumentException{
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            // A URL with no authority is opened as a plain path. Such a source sends no buffering
            // updates, so it is marked fully buffered here.
            if (TextUtils.isEmpty(authority)) {
                mp.setDataSource(url);
                mBufferProgress = 100;
            } else if (DocumentFile.isDocumentUri(mContext, uri)) {
                mp.setDataSource(mContext, uri);
                mBufferProgress = 100;
            } else {
                // Remote sources leave mBufferProgress to onBufferingUpdate.
                if (headers.isEmpty()) {
                    mp.setDataSource(mContext, uri);
                } else {
                    mp.setDataSource(mContext, uri, headers);
                }
            }
        }

        /**
         * Prepare the media player.
         * @return true if successfully prepared.
         */
        private boolean prepareMediaPlayer() {
            synchronized (mStateLock) {
                try {
                    if (mMediaPlayer != null) {
                        destroyCurrentMediaPlayer();
                    }
                    mMediaPlayer = new android.media.MediaPlayer();
                    mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
                    if (mView != null) {
                        mMediaPlayer.setDisplay((mView).getHolder());
                    }
                    mMediaPlayer.setOnPreparedListener(null);
                    mMediaPlayer.setOnCompletionListener(MediaPlayer.this);
                    mMediaPlayer.setOnErrorListener(MediaPlayer.this);
                    mMediaPlayer.setOnBufferingUpdateListener(MediaPlayer.this);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    setDataSource(mMediaPlayer, mLocation.getUrl(), mLocation.getHeaders());
                    // This is a synchronous prepare that blocks the handler thread until the
                    // source is ready. That is why the prepared listener is cleared above.
                    mMediaPlayer.prepare();
                    // mStart is in milliseconds. The wall-clock timer is set to the same point so
                    // getPosition matches the seek.
                    mMediaPlayer.seekTo(mStart);
                    mDuration = mMediaPlayer.getDuration();
                    setPosition(mStart);
                    // This must be set before setAspectRatio and onReady, because the resize
                    // runnable and the getters only act in READY.
                    mState = State.READY;
                    setAspectRatio(0);
                    if (mListener != null) {
                        mListener.onReady();
                    }
                } catch (IOException e) {
                    onError();
                    return false;
                } catch (IllegalArgumentException e) {
                    onError();
                    return false;
                }
                return true;
            }
        }

        private class SendConnectCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mHandler != null) {
                   mHandler.sendEmptyMessage(CONNECT);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendAspectRatioCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // Repeated resize requests collapse into one.
                    mHandler.removeMessages(SET_ASPECT_RATIO);
                    mHandler.sendEmptyMessage(SET_ASPECT_RATIO);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendPositionCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    mHandler.removeMessages(POSITION);
                    Message msg = Message.obtain();
                    msg.what = POSITION;
                    msg.obj = System.currentTimeMillis();
                    // Only one position check is ever pending, so it is polled about once a
                    // second. onPosition sends the next one while PLAY remains the command.
                    mHandler.sendMessageDelayed(msg, 1000);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendErrorCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // Pending commands are discarded so that no play, seek or update runs after
                    // the error.
                    removeAllMessages();
                    mHandler.sendEmptyMessage(ERROR);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }


        private class SendReleaseCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // Pending commands are discarded so that nothing runs against the released
                    // player.
                    removeAllMessages();
                    mHandler.sendEmptyMessage(RELEASE);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendSeekCommand implements CommandQueue.Command {

            private final int mProgress;

            public SendSeekCommand(int progress) {
                mProgress = progress;
            }

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // Only the newest seek target is kept.
                    mHandler.removeMessages(SEEK);
                    mHandler.obtainMessage(SEEK, mProgress, 0).sendToTarget();
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendPrepareCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // A pending UPDATE is dropped because it would do nothing before READY.
                    // onConnect posts a new one after preparing.
                    mHandler.removeMessages(UPDATE);
                    mHandler.removeMessages(PREPARE);
                    mHandler.sendEmptyMessage(PREPARE);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }

        private class SendUpdateCommand implements CommandQueue.Command {

            @Override
            public boolean run() {
                if (mEnabled && mHandler != null) {
                    // Repeated commands collapse into one update, which reads the latest mCommand.
                    mHandler.removeMessages(UPDATE);
                    mHandler.sendEmptyMessage(UPDATE);
                }
                return true;
            }

            @Override
            public void onFinish(boolean success) {
            }
        }
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        mBufferProgress = percent;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        // Only local files and document URIs are set to 100 up front; streams reach 100 only
        // through buffering updates. A completion before that is treated as a broken stream, not
        // the end of the media.
        if (mBufferProgress == 100) {
            stop();
            if (mListener != null) {
                mListener.onCompletion();
            }
        } else {
            error();
        }
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        switch (what) {
            case android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error();
                return true;
            default:
                return false;
        }
    }

    /**
     * @return the video height.
     */
    public float getVideoHeight() {
        // These return -1 unless the platform player is playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getVideoHeight();
        }
        return -1f;
    }

    /**
     * @return the video width.
     */
    public float getVideoWidth() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getVideoWidth();
        }
        return -1f;
    }

    public void setAspectRatio(int delay) {
        mAspectRatioDelay = delay;
        mCallback.sendAspectRatio();
    }
}
