/*
 * Writes a recording to storage. onStart opens the entry's file through the provider manager,
 * wraps it in an encoder and starts a RemainingSpaceHandler; onPacket feeds samples to the
 * encoder, and onStop stops the space checks and then the encoder. The encoder calls
 * onEncoderFinish to save the file, and the space handler calls getFreeSpace and onLowSpace, which
 * sends a StopCommand. onStart must run before the other calls, since it sets the context, entry,
 * encoder and space handler they use.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.packet;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.io.SeekableChannel;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.media.RemainingSpaceHandler;
import com.velnenor.androidapp.audiorecorder.shared.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.shared.media.encoder.EncoderFactory;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.StopCommand;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.PacketHandler;

import java.io.IOException;

/**
 * Encodes the recording into the entry's file from its provider, stops the recording when the
 * space runs out, and saves the file once the encoder has finished it.
 */
public class MobilePacketHandler implements PacketHandler, Encoder.EncoderListener,
        RemainingSpaceHandler.SpaceListener {

    /**
     * The only state that crosses a parcel; the rest is built in onStart on the side that records.
     */
    private final long mMaximumFileSize;

    private Context mContext;

    private Entry mEntry;

    private Encoder mEncoder;

    private RemainingSpaceHandler mRemainingSpaceHandler;

    public MobilePacketHandler() {
        // Default handler: no file size limit is given to the space handler.
        this(Encoder.FILE_SIZE_UNLIMITED);
    }

    /**
     * @param maximumFileSize size in bytes at which the recording stops, or
     *                        {@link Encoder#FILE_SIZE_UNLIMITED}.
     */
    protected MobilePacketHandler(long maximumFileSize) {
        mMaximumFileSize = maximumFileSize;
    }

    protected MobilePacketHandler(Parcel in) {
        mMaximumFileSize = in.readLong();
    }

    @Override
    public void onStart(Context context, Entry entry, int packetSize) throws AudioRecorderException {
        mContext = context;
        mEntry = entry;
        ParcelFileDescriptor descriptor = AuReApp.getProviderManager().getFileDescriptor(entry);
        // Fails before any encoder exists, so nothing needs closing on this path.
        if (descriptor == null) {
            throw new AudioRecorderException("The recording file cannot be opened.");
        }
        try {
            // Packets arrive as short[], two bytes per sample, so the doubled packetSize gives the
            // encoder a buffer size in bytes.
            mEncoder = EncoderFactory.create(context, new SeekableChannel(descriptor),
                    entry.getChannels(), entry.getFormat(), packetSize * 2, this);
        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
        mEncoder.start();
        long minFreeSpace = AuReApp.getProviderManager().getDiskSpaceInfo(entry).getMinFreeSpace();
        // Gets the file size limit, the format's bit rate per channel with the channel count, and
        // the smallest free space the provider reports for the entry.
        mRemainingSpaceHandler = new RemainingSpaceHandler(mMaximumFileSize,
                entry.getFormat().bitRatePerChannel(), entry.getChannels(), minFreeSpace, this);
        mRemainingSpaceHandler.start();
    }

    @Override
    public void onPacket(short[] packet) throws AudioRecorderException {
        mEncoder.write(packet);
    }

    @Override
    public void onStop() throws AudioRecorderException {
        mRemainingSpaceHandler.stop();
        mEncoder.stop();
    }

    @Override
    public void onEncoderFinish() {
        AuReApp.getProviderManager().saveFile(mEntry);
    }

    /**
     * Stops the recording once; the handler would tell again on every tick.
     */
    @Override
    public void onLowSpace() {
        mRemainingSpaceHandler.stop();
        new StopCommand().start(mContext);
    }

    @Override
    public long getFreeSpace() {
        // Asked by the space handler; reads the current free space of the entry's storage on each
        // call.
        return AuReApp.getProviderManager().getDiskSpaceInfo(mEntry).getFreeSpace();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the single readLong in the Parcel constructor, which PickerPacketHandler also
        // goes through.
        dest.writeLong(mMaximumFileSize);
    }

    public static final Parcelable.Creator<MobilePacketHandler> CREATOR
            = new Parcelable.Creator<MobilePacketHandler>() {
        @Override
        public MobilePacketHandler createFromParcel(Parcel source) {
            return new MobilePacketHandler(source);
        }

        @Override
        public MobilePacketHandler[] newArray(int size) {
            return new MobilePacketHandler[size];
        }
    };
}
