package com.velnenor.androidapp.audiorecorder.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingDevice;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.RecordingQuality;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;

/**
 * Command for starting a recording.
 */
public class StartRecord extends PermissionCommand {

    /**
     * Zero means the channel mode is left to settings; doInBackground() then uses
     * settings.getAudioMode().
     */
    private static final short CHANNEL_NOT_SPECIFIED = 0;

    private static final short MODE_AMR = 1;

    public static final Parcelable.Creator<StartRecord> CREATOR = new Parcelable.Creator<StartRecord>() {

        @Override
        public StartRecord createFromParcel(Parcel in) {
            return new StartRecord(in);
        }

        @Override
        public StartRecord[] newArray(int size) {
            return new StartRecord[size];
        }
    };

    private final MicrophoneProvider mMicrophoneProvider;

    private final RecordingDevice mRecordingDevice;

    private final AudioFormat mQuality;

    private final long mMaxFileSize;

    private final short mChannels;

    /**
     * Creates a new instance of the command.
     *
     * @param provider the microphone provider to record from.
     * @param recordingDevice What device you're using the Audio Recorder on
     * @param quality the audio format to record in.
     * @param maxFileSize Max file size.
     */
    public StartRecord(MicrophoneProvider provider, RecordingDevice recordingDevice,
                       AudioFormat quality, long maxFileSize) {
        super(true);
        mMicrophoneProvider = provider;
        mRecordingDevice = recordingDevice;
        mQuality = quality;
        mMaxFileSize = maxFileSize;
        // Only MR122 gets a fixed channel value here. Every other format keeps zero, so the stored
        // setting decides when the command runs.
        mChannels = mQuality == AudioFormat.MR122 ? MODE_AMR : CHANNEL_NOT_SPECIFIED;
    }

    /**
     * Creates a new instance of the command, using the channel mode and audio quality
     * stored in the app.
     *
     * @param provider the microphone provider to record from.
     * @param recordingDevice What device you're using the Audio Recorder on
     */
    public StartRecord(MicrophoneProvider provider, RecordingDevice recordingDevice) {
        super(true);
        mMicrophoneProvider = provider;
        mRecordingDevice = recordingDevice;
        mChannels = CHANNEL_NOT_SPECIFIED;
        // A null quality and a zero size leave both to settings: doInBackground() reads the stored
        // quality and then uses that format's maxFileSize().
        mQuality = null;
        mMaxFileSize = 0;
    }

    /**
     * Creates a new instance of the command. The quality used is the one stored in the app.
     *
     * @param provider the microphone provider to record from.
     * @param recordingDevice What device you're using the Audio Recorder on
     * @param channels the channel mode you want to record in.
     */
    public StartRecord(MicrophoneProvider provider, RecordingDevice recordingDevice, short channels) {
        super(true);
        mMicrophoneProvider = provider;
        mRecordingDevice = recordingDevice;
        mChannels = channels;
        mQuality = null;
        mMaxFileSize = 0;
    }

    /**
     * Creates a new instance of the command.
     *
     * @param provider the microphone provider to record from.
     * @param recordingDevice What device you're using the Audio Recorder on
     * @param quality the audio format to record in.
     * @param channels the channel mode you want to record in.
     * @param maxFileSize Max file size.
     */
    public StartRecord(MicrophoneProvider provider, RecordingDevice recordingDevice,
                       AudioFormat quality, short channels, long maxFileSize) {
        super(true);
        mMicrophoneProvider = provider;
        mRecordingDevice = recordingDevice;
        mChannels = channels;
        mQuality = quality;
        mMaxFileSize = maxFileSize;
    }

    /**
     * Creates a new instance from the parcel.
     *
     * @param parcel the parcel to get data from.
     */
    public StartRecord(Parcel parcel) {
        // The read order must match writeToParcel(): channels, size, then the provider, device and
        // quality ordinals. Enums travel as ordinals, so reordering an enum changes what an
        // existing parcel decodes to.
        super(parcel);
        // Written with writeInt, so narrowing back to short restores the stored value.
        mChannels = (short) parcel.readInt();
        mMaxFileSize = parcel.readLong();
        int providerOrdinal = parcel.readInt();
        int recordingDeviceOrdinal = parcel.readInt();
        int qualityOrdinal = parcel.readInt();
        mMicrophoneProvider = MicrophoneProvider.values()[providerOrdinal];
        mRecordingDevice = RecordingDevice.values()[recordingDeviceOrdinal];
        // writeToParcel() writes -1 for a null quality. Any negative value restores null, so
        // settings decide again on this side.
        if(qualityOrdinal >= 0) {
            mQuality = AudioFormat.values()[qualityOrdinal];
        } else {
            mQuality = null;
        }
    }

    @Override
    public void doInBackground() {
        SettingsModel settings = AuReApp.getModel().getSettingsModel();
        AudioFormat audioFormatUsedForRecording = mQuality == null ? settings.getAudioQuality()
                : mQuality;
        // A size of zero or less means no limit was given, and the chosen format's own
        // maxFileSize() applies. For example, 0 falls back to the format's limit, while 1024 is
        // used as is.
        long maxLen = mMaxFileSize <= 0 ? audioFormatUsedForRecording.maxFileSize() : mMaxFileSize;
        short channelModeForRecording = mChannels == CHANNEL_NOT_SPECIFIED ? settings.getAudioMode()
                : mChannels;

        sendAnalyticsInfo(audioFormatUsedForRecording, mMicrophoneProvider);

        // Selection is cleared and playback stopped before the recorder starts, so the player is
        // not running while recording begins.
        AuReApp.getModel().getSelectionModel().setMultipleSelection(false);
        AuReApp.getMediaPlayerAPI().stop();
        AuReApp.getAudioRecorderAPI().start(audioFormatUsedForRecording,
                channelModeForRecording,
                mMicrophoneProvider,
                maxLen);
    }

    private void sendAnalyticsInfo(AudioFormat audioFormatUsedForRecording, MicrophoneProvider microphoneProvider) {
        // A microphone test is reported as a settings-screen event, not as a recording start, so
        // its quality and device are not sent.
        if (microphoneProvider == MicrophoneProvider.MICROPHONE_TEST) {

            AuReApp.getAnalyticsManager().sendMicrophoneTestStart(ApplicationScreen.SETTINGS);
        } else {
            AuReApp.getAnalyticsManager().sendRecordingStart(
                    RecordingQuality.fromAudioFormat(audioFormatUsedForRecording),
                    mRecordingDevice
            );
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mChannels);
        dest.writeLong(mMaxFileSize);
        dest.writeInt(mMicrophoneProvider.ordinal());
        dest.writeInt(mRecordingDevice.ordinal());
        // -1 stands for a null quality; the parcel constructor turns any negative value back into
        // null.
        dest.writeInt(mQuality == null ? -1 : mQuality.ordinal());
    }
}
