/*
 * Holds the three ordered handler lists of one recording and fans each call out to every handler
 * of one kind. The service calls prepare, then onStart, onPacket for each packet and onStop, then
 * release, with pause and resume in between and status changes throughout. A handler that throws
 * ends the loop, so later handlers of that kind are not called. The manager is parcelable so it
 * can travel inside a StartCommand; its handlers are parcelled with it.
 */
package com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.MicrophoneProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers of one recording, each kind kept and called in the order it was added.
 */
public class RecorderManager implements Parcelable {

    /**
     * Only written to and read from the parcel here.
     */
    private final MicrophoneProvider mMicrophoneProvider;
    private final List<InitializationHandler> mInitializationHandlers = new ArrayList<>();
    private final List<RecorderStatusHandler> mStatusHandlers = new ArrayList<>();
    private final List<PacketHandler> mPacketHandlers = new ArrayList<>();

    public RecorderManager(MicrophoneProvider microphoneProvider) {
        mMicrophoneProvider = microphoneProvider;
    }

    public void addInitializationHandler(InitializationHandler handler) {
        mInitializationHandlers.add(handler);
    }

    public void addStatusHandler(RecorderStatusHandler handler) {
        mStatusHandlers.add(handler);
    }

    /**
     * Packet handlers all get the same packets in the order they were added.
     */
    public void addPackageHandler(PacketHandler handler) {
        mPacketHandlers.add(handler);
    }

    /**
     * The first handler that throws stops the start; handlers after it are not prepared.
     */
    public void prepare(Context context, Entry entry) throws AudioRecorderException {
        for (InitializationHandler handler : mInitializationHandlers) {
            handler.prepare(context, entry);
        }
    }

    /**
     * Releases in the same order as prepare, not in reverse.
     */
    public void release() throws AudioRecorderException {
        for (InitializationHandler handler : mInitializationHandlers) {
            handler.release();
        }
    }

    /**
     * Called after the microphone stops, so handlers see no packets until resume.
     */
    public void onPauseRecording() throws AudioRecorderException {
        for (InitializationHandler handler : mInitializationHandlers) {
            handler.onPauseRecording();
        }
    }

    public void onResumeRecording() throws AudioRecorderException {
        for (InitializationHandler handler : mInitializationHandlers) {
            handler.onResumeRecording();
        }
    }

    public void onEntryChanged(Entry entry) {
        for (RecorderStatusHandler handler : mStatusHandlers) {
            handler.onEntryChanged(entry);
        }
    }

    /**
     * Status handlers throw no checked exceptions, so every one is told.
     */
    public void onStatusChanged(RecorderStatus status, Context context) {
        for (RecorderStatusHandler handler : mStatusHandlers) {
            handler.onStatusChanged(status, context);
        }
    }

    public void onStart(Context context, Entry entry, int packetSize) throws AudioRecorderException {
        for (PacketHandler handler : mPacketHandlers) {
            handler.onStart(context, entry, packetSize);
        }
    }

    /**
     * Every handler receives the same array.
     */
    public void onPacket(short[] packet) throws AudioRecorderException {
        for (PacketHandler handler : mPacketHandlers) {
            handler.onPacket(packet);
        }
    }

    public void onStop() throws AudioRecorderException {
        for (PacketHandler handler : mPacketHandlers) {
            handler.onStop();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written by name and restored with valueOf, so the name must match a constant on reading.
        dest.writeString(mMicrophoneProvider.name());
        // The three lists must be read in this same order.
        dest.writeList(mInitializationHandlers);
        dest.writeList(mStatusHandlers);
        dest.writeList(mPacketHandlers);
    }

    private RecorderManager(Parcel in) {
        mMicrophoneProvider = MicrophoneProvider.valueOf(in.readString());
        // Handlers are created with this class's loader.
        ClassLoader classLoader = getClass().getClassLoader();
        // readList fills the empty final lists in place.
        in.readList(mInitializationHandlers, classLoader);
        in.readList(mStatusHandlers, classLoader);
        in.readList(mPacketHandlers, classLoader);
    }

    public static final Parcelable.Creator<RecorderManager> CREATOR
            = new Parcelable.Creator<RecorderManager>() {
        @Override
        public RecorderManager createFromParcel(Parcel source) {
            return new RecorderManager(source);
        }

        @Override
        public RecorderManager[] newArray(int size) {
            return new RecorderManager[size];
        }
    };
}
