package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderManager;

/**
 * Publicly available API to record audio through the {@link AudioRecorderService}. The
 * application supplies the entry to record to and the handlers of each microphone.
 */
public abstract class RecorderApi {

    private final Context mContext;

    public RecorderApi(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @return the handlers for recording from the microphone.
     */
    protected abstract RecorderManager getRecorderManager(MicrophoneProvider microphoneProvider,
            long maximumFileSize);

    /**
     * @return a new entry to record to.
     */
    protected abstract Entry getNewRecordingEntry(AudioFormat audioFormat, short channels);

    /**
     * Starts a recording; the service ignores it while another one runs.
     *
     * @param maximumFileSize size in bytes the recording may reach.
     */
    public void start(AudioFormat audioFormat, short channels,
            MicrophoneProvider microphoneProvider, long maximumFileSize) {
        new StartCommand(getNewRecordingEntry(audioFormat, channels),
                getRecorderManager(microphoneProvider, maximumFileSize)).start(mContext);
    }

    public void pause() {
        sendToRecording(new PauseCommand());
    }

    public void resume() {
        sendToRecording(new ResumeCommand());
    }

    public void stop() {
        sendToRecording(new StopCommand());
    }

    /**
     * Commands go only to a running recording, so the service is never started for nothing.
     */
    private void sendToRecording(AudioRecorderCommand command) {
        if (AudioRecorderService.isRecording()) {
            command.start(mContext);
        }
    }

    /**
     * @return seconds recorded, pauses left out; 0 when not recording.
     */
    public int getElapsedTime() {
        return AudioRecorderService.getElapsedTime();
    }

    /**
     * @return level of the last packet in dB full scale for each channel, at least two values;
     * null when not recording.
     */
    public double[] getVolume() {
        return AudioRecorderService.getVolume();
    }
}
