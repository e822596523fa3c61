/*
 * Plays a generated WAV file through a MediaPlayer and checks that pause, play and stop still take
 * effect when each one is sent straight after a seek. The listener turns each callback into a word
 * on a blocking queue. The test then waits on that queue for each expected word in order, so a
 * callback that never comes fails its check after the timeout instead of hanging.
 */
package com.velnenor.androidapp.audiorecorder.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.HostDevice;
import com.velnenor.androidapp.audiorecorder.shared.media.FileLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The player's command queue, which the player service drives.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

    /**
     * A blocking queue lets the test wait up to a timeout for each event. poll gives null if
     * nothing arrives in time, and that null fails the matching assertEquals.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();

    private final MediaPlayer.MediaPlayerListener mListener = new MediaPlayer.MediaPlayerListener() {
        @Override
        public FileLocation onTryConnection() {
            return null;
        }

        @Override
        public void onReady() {
            mEvents.add("ready");
        }

        @Override
        public void onPlay() {
            mEvents.add("play");
        }

        @Override
        public void onPause() {
            mEvents.add("pause");
        }

        @Override
        public void onStop() {
            mEvents.add("stop");
        }

        @Override
        public void onCompletion() {
            mEvents.add("completion");
        }

        @Override
        public void onError() {
            mEvents.add("error");
        }
    };

    @Test
    public void commandsSentRightAfterASeekStillRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = HostDevice.writeWav(new File(context.getCacheDir(), "song.wav"), 1, 10000,
                true);
        MediaPlayer player = new MediaPlayer(context);
        player.setMusicPlayerListener(mListener);
        // prepare and play are sent back to back, so "ready" must come before "play" for the order
        // checks below to pass.
        player.prepare(file.getPath());
        player.play();
        assertEquals("ready", mEvents.poll(5, TimeUnit.SECONDS));
        assertEquals("play", mEvents.poll(5, TimeUnit.SECONDS));

        // Runs five rounds. Round i seeks to i before pausing and to i + 1 before playing, so
        // seeks 1 to 6 each come directly ahead of another command.
        for (int i = 1; i <= 5; i++) {
            player.seek(i);
            player.pause();
            assertEquals("pause", mEvents.poll(5, TimeUnit.SECONDS));
            player.seek(i + 1);
            player.play();
            assertEquals("play", mEvents.poll(5, TimeUnit.SECONDS));
        }
        // One last seek placed right before stop, the same pattern applied to the stop command.
        player.seek(2);
        player.stop();
        assertEquals("stop", mEvents.poll(5, TimeUnit.SECONDS));
    }
}
