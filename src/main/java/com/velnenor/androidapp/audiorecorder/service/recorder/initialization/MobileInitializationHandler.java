/*
 * Probes whether the device microphone can be opened. It briefly starts a MediaRecorder on the MIC
 * source that writes to /dev/null, then always stops and releases it. Any failure during setup or
 * start makes prepare throw. Nothing is held between calls, so pause, resume and release do
 * nothing.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.initialization;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.InitializationHandler;

import java.io.IOException;

/**
 * Handles the initialization of the Mobile microphone.
 */
public class MobileInitializationHandler implements InitializationHandler {

    /**
     * The same source is used for the probe no matter which provider the recording will use.
     */
    private static final int RECORDER_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    @Override
    public void prepare(Context context, Entry entry) throws AudioRecorderException {
        boolean isAvailable = false;
        // Created per call and released before prepare returns, so the microphone is not kept busy
        // for the real recording.
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(RECORDER_AUDIO_SOURCE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // Output goes to /dev/null, so the probe writes no file.
            mediaRecorder.setOutputFile("/dev/null"); // set output file to null, because we do not record audio anything
            mediaRecorder.prepare();
            // Success is counted only once start returns. An error in any setter, prepare or start
            // leaves isAvailable false.
            mediaRecorder.start();
            isAvailable = true;
        } catch (IllegalStateException ex) {
            isAvailable = false;
        } catch (IOException ex) {
            isAvailable = false;
        } catch (Exception ex) {
            isAvailable = false;
        }
        // Stop is attempted even when start failed, and any exception it throws is ignored.
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // More sad cases
        } finally {
            // Runs whether or not stop threw, so the recorder's native resources are always freed.
            mediaRecorder.release(); // To make sure it does not hang the app
        }

        // Checked only after cleanup, so the recorder is released before the exception leaves.
        if (!isAvailable) {
            throw new AudioRecorderException("Microphone is not available.");
        }
    }

    @Override
    public void release() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onPauseRecording() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public void onResumeRecording() throws AudioRecorderException {
        // Do nothing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public MobileInitializationHandler() {
    }

    public MobileInitializationHandler(Parcel in) {
    }

    public static final Parcelable.Creator<MobileInitializationHandler> CREATOR
            = new Parcelable.Creator<MobileInitializationHandler>() {
        @Override
        public MobileInitializationHandler createFromParcel(Parcel source) {
            return new MobileInitializationHandler(source);
        }

        @Override
        public MobileInitializationHandler[] newArray(int size) {
            return new MobileInitializationHandler[size];
        }
    };
}
