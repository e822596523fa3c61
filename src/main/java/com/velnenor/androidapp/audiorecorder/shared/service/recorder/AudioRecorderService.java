/*
 * Records one entry at a time on a worker thread, driven by commands that arrive as intents:
 * onStartCommand hands each intent to IntentCommand, and the command classes call start, pause,
 * resume or stop. The running Recording is kept in the static sRecording, which the static getters
 * read for RecorderApi. Pause and stop only set volatile flags and wake the thread, which acts on
 * them between reads. The thread calls the manager in a fixed order: entry, INITIALIZING, prepare,
 * packet onStart, RECORDING, packets, FINALIZING, onStop, release, the final status, and then
 * stopSelf with the latest start id.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.RadioHelper;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.LowSpaceException;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderManager;
import com.velnenor.androidapp.common.command.IntentCommand;

import java.util.Arrays;

/**
 * Service that records one entry at a time: it runs the {@link AudioRecorderCommand}s it is sent,
 * prepares the manager's initialization handlers in order, reads PCM from the microphone (or the
 * FM radio while it plays) and hands it to the packet handlers, reporting each status to the
 * status handlers.
 */
public class AudioRecorderService extends Service {

    /**
     * Level reported for digital silence, in dB full scale.
     */
    private static final double SILENCE_DB = 20 * Math.log10(1.0 / Short.MAX_VALUE);

    /**
     * The running recording, read by {@link RecorderApi}; null when not recording.
     */
    private static volatile Recording sRecording;

    /**
     * Created in onCreate because getAudioSource asks it whether the FM radio plays.
     */
    private RadioHelper mRadioHelper;

    /**
     * Written on the main thread and read by the recording thread, which passes it to stopSelf
     * when it ends; stopSelf(int) stops the service only if no newer start id has arrived since.
     */
    private volatile int mLastStartId;

    /**
     * True from start until the thread clears sRecording at its very end, so the initializing and
     * finalizing phases count as recording.
     */
    static boolean isRecording() {
        return sRecording != null;
    }

    /**
     * Reads the field once so a recording that ends meanwhile cannot null it between the check and
     * the use. Integer division truncates: 66150 frames at 44100 Hz give 1 second.
     */
    static int getElapsedTime() {
        Recording recording = sRecording;
        return recording == null ? 0 : (int) (recording.mFrames / recording.mEntry.getFormat().sampleRate());
    }

    /**
     * Returns the array set by the last packet, so it is still null while recording until the
     * first non-empty read.
     */
    static double[] getVolume() {
        Recording recording = sRecording;
        return recording == null ? null : recording.mVolume;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRadioHelper = new RadioHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored before the command runs, so the thread's final stopSelf uses an id at least as
        // new as this command.
        mLastStartId = startId;
        IntentCommand.executeFromIntent(this, intent);
        // Pause, resume or stop with nothing running leaves sRecording null and ends the service
        // here; after a stop the thread is still finishing, so it calls stopSelf itself.
        if (sRecording == null) {
            stopSelf(startId);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void start(Entry entry, RecorderManager recorderManager) {
        // A second start while one runs is ignored; sRecording is assigned before the thread
        // starts, so its clearing at the end always comes after.
        if (sRecording == null) {
            sRecording = new Recording(entry, recorderManager);
            sRecording.start();
        }
    }

    void pause() {
        Recording recording = sRecording;
        if (recording != null) {
            recording.setPaused(true);
        }
    }

    void resume() {
        Recording recording = sRecording;
        if (recording != null) {
            recording.setPaused(false);
        }
    }

    void stop() {
        Recording recording = sRecording;
        if (recording != null) {
            recording.finish();
        }
    }

    /**
     * @return the FM radio's source while another app plays the radio, else the microphone.
     */
    private int getAudioSource() {
        // The radio is asked for its source only while it plays; the not-available code from
        // either branch falls back to the microphone.
        int source = mRadioHelper.isRadioPlaying() ? mRadioHelper.getRadioAudioSource()
                : RadioHelper.STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE;
        return source == RadioHelper.STERICSSON_FMRADIO_API_NOT_AVAILABLE_CODE
                ? MediaRecorder.AudioSource.MIC : source;
    }

    /**
     * The thread of one recording. Pause and stop are requested from the service and carried out
     * here, so every handler is called from this thread.
     */
    private class Recording extends Thread {

        private final Entry mEntry;

        private final RecorderManager mManager;

        /**
         * Written by the service under the lock, read by the loop on the recording thread.
         */
        private volatile boolean mPaused;

        private volatile boolean mStopped;

        /**
         * Samples recorded per channel.
         */
        private volatile long mFrames;

        private volatile double[] mVolume;

        Recording(Entry entry, RecorderManager manager) {
            super("AudioRecorder");
            mEntry = entry;
            mManager = manager;
        }

        /**
         * notifyAll wakes waitForRequest so a resume takes effect without waiting for a read.
         */
        synchronized void setPaused(boolean paused) {
            mPaused = paused;
            notifyAll();
        }

        /**
         * Also wakes a paused thread; a thread blocked in read sees the flag once that read
         * returns.
         */
        synchronized void finish() {
            mStopped = true;
            notifyAll();
        }

        @Override
        public void run() {
            // Final status unless an AudioRecorderException turns it into ERROR.
            RecorderStatus status = RecorderStatus.STOPPED;
            mManager.onEntryChanged(mEntry);
            mManager.onStatusChanged(RecorderStatus.INITIALIZING, AudioRecorderService.this);
            try {
                // If an initialization handler throws, record is skipped and nothing is read.
                mManager.prepare(AudioRecorderService.this, mEntry);
                record();
            } catch (TelephonyException | LowSpaceException e) {
                // The handler stored the refusal as its own operation; an ERROR would replace it.
            } catch (AudioRecorderException e) {
                status = RecorderStatus.ERROR;
            }
            try {
                // Runs after a normal end as well as after a failed prepare or record.
                mManager.release();
            } catch (AudioRecorderException e) {
                status = RecorderStatus.ERROR;
            }
            // Cleared before the final status, so isRecording is already false when status
            // handlers learn of it.
            sRecording = null;
            mManager.onStatusChanged(status, AudioRecorderService.this);
            stopSelf(mLastStartId);
        }

        private void record() throws AudioRecorderException {
            short channels = mEntry.getChannels();
            int sampleRate = mEntry.getFormat().sampleRate();
            int channelMask = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Buffer and packets hold whole frames (a sample of each channel); a format with a
            // frame count of its own (AMR) gets packets of that many.
            int frameBytes = 2 * channels;
            // Rounds the minimum byte size up to whole frames: 3530 bytes in stereo (4 bytes a
            // frame) give 883 frames.
            int minFrames = (minBufferSize + frameBytes - 1) / frameBytes;
            int packetFrames = mEntry.getFormat().bufferSize() > 0
                    ? mEntry.getFormat().bufferSize() : minFrames;
            // Size in samples, all channels counted: 1024 frames in stereo give 2048 samples.
            int packetSize = packetFrames * channels;
            // The buffer holds at least the platform minimum and at least one packet: mono with
            // 1764 minimum and 160 packet frames gives 1764 × 2 = 3528 bytes.
            AudioRecord audioRecord = new AudioRecord(getAudioSource(), sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minFrames, packetFrames) * frameBytes);
            try {
                // The constructor does not throw when the microphone cannot be opened; the state
                // shows it.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new AudioRecorderException("Microphone is not available.");
                }
                mManager.onStart(AudioRecorderService.this, mEntry, packetSize);
                try {
                    audioRecord.startRecording();
                    mManager.onStatusChanged(RecorderStatus.RECORDING, AudioRecorderService.this);
                    read(audioRecord, packetSize, channels);
                    mManager.onStatusChanged(RecorderStatus.FINALIZING, AudioRecorderService.this);
                } finally {
                    // Packet handlers are stopped even when reading throws, once their onStart has
                    // passed.
                    mManager.onStop();
                }
            } finally {
                // Frees the recorder whether recording succeeded or not.
                audioRecord.release();
            }
        }

        private void read(AudioRecord audioRecord, int packetSize, short channels)
                throws AudioRecorderException {
            // The state the loop last acted on; comparing it with mPaused handles each change
            // once.
            boolean paused = false;
            while (!mStopped) {
                if (paused != mPaused) {
                    paused = mPaused;
                    if (paused) {
                        // Pausing stops the microphone before the handlers are told; resuming
                        // tells them before it restarts.
                        audioRecord.stop();
                        mManager.onPauseRecording();
                        mManager.onStatusChanged(RecorderStatus.PAUSED, AudioRecorderService.this);
                    } else {
                        mManager.onResumeRecording();
                        audioRecord.startRecording();
                        mManager.onStatusChanged(RecorderStatus.RECORDING, AudioRecorderService.this);
                    }
                } else if (paused) {
                    waitForRequest();
                } else {
                    // A new array for every packet, as PacketHandler promises, since handlers may
                    // keep it.
                    short[] packet = new short[packetSize];
                    // Returns the samples read (not frames), or a negative error code.
                    int read = audioRecord.read(packet, 0, packetSize);
                    if (read < 0) {
                        throw new AudioRecorderException("Microphone read failed: " + read);
                    } else if (read > 0) {
                        // A short read is trimmed: 1000 of 2048 samples give an array of 1000.
                        packet = read < packetSize ? Arrays.copyOf(packet, read) : packet;
                        mVolume = getLevels(packet, channels);
                        // 2048 stereo samples add 1024 frames.
                        mFrames += read / channels;
                        mManager.onPacket(packet);
                    }
                }
            }
        }

        private synchronized void waitForRequest() {
            try {
                // Checks the flags again under the lock, so a resume or stop that came after the
                // loop's check is not missed.
                if (mPaused && !mStopped) {
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the recording like a stop.
                mStopped = true;
            }
        }

        /**
         * @return root mean square level of each channel in dB full scale, at least two values
         * (a mono level is given twice).
         */
        private double[] getLevels(short[] packet, short channels) {
            // Two values for mono, so callers can always read a left and a right level.
            double[] levels = new double[Math.max(2, channels)];
            for (int channel = 0; channel < channels; channel++) {
                double sum = 0;
                int count = 0;
                // Steps through the interleaved samples of one channel.
                for (int i = channel; i < packet.length; i += channels) {
                    // Squares and sums in double, so large packets cannot overflow.
                    sum += (double) packet[i] * packet[i];
                    count++;
                }
                double rms = count == 0 ? 0 : Math.sqrt(sum / count);
                // An RMS below one sample step reports the silence floor; an RMS of 3277 gives
                // 20·log10(0.1) ≈ −20 dB.
                levels[channel] = rms < 1 ? SILENCE_DB : 20 * Math.log10(rms / Short.MAX_VALUE);
            }
            if (channels == 1) {
                levels[1] = levels[0];
            }
            return levels;
        }
    }
}
