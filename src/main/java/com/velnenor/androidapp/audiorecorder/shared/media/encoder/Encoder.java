package com.velnenor.androidapp.audiorecorder.shared.media.encoder;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Abstract class Encoder that is inherited by each Encoder implementation and configured through
 * {@link EncoderFactory}. The class handles the Encoder tasks according to the inherited class.
 */
public abstract class Encoder implements CommandQueue.CommandQueueListener {

    /**
     * This {@code long} value represents that the specified {@link Encoder} should not stop
     * recording depending on a specific amount of data written.
     * <p>
     * The recorder will only stop when {@link Encoder#stop()} is called.
     *
     */
    public static final long FILE_SIZE_UNLIMITED = -1;

    /**
     * {@code true} if this instance of {@link Encoder} doesn't have any {@link EncoderListener}
     * assigned and this consecutively handles the encoding process synchronously (in the same
     * thread as the caller); if {@code false} the encoding is queued on the {@link CommandQueue}.
     *
     * @see #write
     * @see #isSynchronous
     */
    private final boolean mSynchronous;

    /**
     * {@link SeekableChannel} where the encoder is going to write the encoded data to.
     *
     * @see #getChannel()
     */
    private final SeekableChannel mChannel;

    /**
     * {@link EncoderListener} where to notify event dispatching.
     */
    private final EncoderListener mListener;

    /**
     * {@link CommandQueue} for the asynchronous encoding process.
     */
    private final CommandQueue mQueue;

    private final short mChannels;

    private final int mSampleRate;

    private final int mBitsPerSample;

    /**
     * Set by a failed write or release and never cleared. From then on, every write(short[])
     * throws.
     */
    private boolean mErrorState;

    private Exception mException;

    /**
     * @return if this instance of {@link Encoder} is operating in synchronous or asynchronous mode.
     * @see #mSynchronous
     */
    public boolean isSynchronous() {
        return mSynchronous;
    }

    Encoder(Context context, SeekableChannel channel, short channels, int sampleRate,
            int bitsPerSample, int bitRatePerChannel, EncoderListener taskListener) {
        mChannel = channel;
        mListener = taskListener;
        // The queue is created in both modes. start and stop always init and shut it down.
        mQueue = new CommandQueue(context, false, this);
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
        mErrorState = false;
        // The mode is fixed at construction: no listener means every write runs on the caller's
        // thread.
        mSynchronous = mListener == null;
    }

    /**
     * Runs once the queue empties after shutdown. A release failure is recorded, not thrown, and
     * the listener still gets onEncoderFinish.
     */
    @Override
    public void onEmptyQueue(boolean isRunning) {
        if(!isRunning) {
            try {
                release();
            } catch (AudioRecorderException e){
                setErrorState(e);
            }
            if (mListener != null) {
                mListener.onEncoderFinish();
            }
        }
    }

    /**
     * For internal use of the inherited private classes.
     *
     * @return the {@link SeekableChannel} that will be used to encode the audio.
     */
    protected final SeekableChannel getChannel() {
        return mChannel;
    }

    /**
     * For internal use of the inherited private classes.
     *
     * @return number of channels.
     */
    protected final short getChannels() {
        return mChannels;
    }

    /**
     * For internal use of the inherited private classes.
     *
     * @return sample rate in Hz.
     */
    protected final int getSampleRate() {
        return mSampleRate;
    }

    /**
     * For internal use of the inherited private classes.
     *
     * @return bits per sample.
     */
    protected final int getBitsPerSample() {
        return mBitsPerSample;
    }

    /**
     * Called before any initial handling is done.
     *
     * @throws AudioRecorderException.
     */
    protected abstract void prepare() throws AudioRecorderException;

    /**
     * Called for the inherited classes to properly execute the writing process.
     *
     * @param data to be encoded using the chosen format.
     * @throws AudioRecorderException.
     */
    protected abstract void write(byte[] data) throws AudioRecorderException;

    /**
     * Called when the {@link Encoder} needs to release all the connected resources.
     *
     * @throws AudioRecorderException
     */
    protected abstract void release() throws AudioRecorderException;

    public boolean isInErrorState(){
        return mErrorState;
    }

    private void setErrorState(Exception ex){
        mErrorState = true;
        mException = ex;
    }

    private AudioRecorderException getException() {
        // Returns a new wrapper on each call. It is null only when no error has been recorded.
        return mException != null ? new AudioRecorderException(mException) : null;
    }

    /**
     * Starts and initializes the audio encoder.
     *
     * @throws AudioRecorderException
     */
    public void start() throws AudioRecorderException {
        // The queue is initialised before prepare, so it is already running if prepare throws.
        mQueue.init();
        prepare();
    }

    /**
     * Stops and releases the audio encoder.
     *
     * @throws AudioRecorderException
     */
    public void stop() throws AudioRecorderException {
        // Only the queue is shut down here. Subclass resources are released from onEmptyQueue.
        mQueue.shutdown();
    }

    /**
     * Writes the specified data to be encoded with the proper initialization of a new
     * {@link EncoderWriter}.
     *
     * @param data PCM data to be encoded in the specified format.
     * @throws AudioRecorderException
     */
    public void write(short[] data) throws AudioRecorderException {
        // Rethrows the first recorded error from an earlier write or release and drops this data.
        // In asynchronous mode, a failure shows up on the next call.
        if(isInErrorState()){
            throw getException();
        }

        // AudioPackage keeps the caller's array without copying it. In asynchronous mode it is
        // read only when the command runs, so the caller must not change it before then.
        EncoderWriter encoderWriter = new EncoderWriter(data);
        if (mSynchronous) {
            encoderWriter.run();
        } else {
            mQueue.add(encoderWriter);
        }
    }

    /**
     * Listener interface to be notified about the encoder operation.
     */
    public interface EncoderListener {

        /**
         * Method called when an encoding process has finished.
         */
        void onEncoderFinish();
    }

    /**
     * Class representing an encoder writer to be used with the {@link Encoder}
     * parent class.
     */
    public class EncoderWriter implements CommandQueue.Command {

        private final ShortArrayOutputStream mOs =
                new ShortArrayOutputStream();

        private final AudioPackage mPackageBuffer;

        /**
         * Public constructor for the {@link EncoderWriter} class.
         *
         * @param data to be written inside the AudioPackage.
         */
        public EncoderWriter(short[] data) {
            mPackageBuffer = new AudioPackage(data, System.currentTimeMillis());
        }

        @Override
        public boolean run() {
            Thread.currentThread().setName(this.getClass().getSimpleName());

            mOs.write(mPackageBuffer.getAudioPackage());

            try {
                // The error is stored instead of thrown because in asynchronous mode no caller is
                // waiting. The next write(short[]) reports it.
                Encoder.this.write(mOs.toByteArray());
            } catch (AudioRecorderException e) {
                Encoder.this.setErrorState(e);
                return true;
            } finally {
                // Clears the stream so a repeated run does not write the previous chunk again.
                mOs.reset();
            }

            return true;
        }

        @Override
        public void onFinish(boolean runned) {}
    }

    /**
     * Inner class containing specific information about a chunk of data. The given data buffer
     * should have already been allocated with a specific amount of space so that no {@link
    * NullPointerException}s are thrown.
     */
    private class AudioPackage {

        private final short[] mAudioPackage;

        private final long mTimeTag;

        /**
         * Public constructor for the AudioPackage representation class.
         *
         * @param audioPackage a group of data bytes.
         * @param timeTag a long that represents a time reference.
         */
        public AudioPackage(short[] audioPackage, long timeTag) {
            mAudioPackage = audioPackage;
            mTimeTag = timeTag;
        }

        public short[] getAudioPackage() {
            return mAudioPackage;
        }

        public long getTimeTag() {
            return mTimeTag;
        }
    }
}
