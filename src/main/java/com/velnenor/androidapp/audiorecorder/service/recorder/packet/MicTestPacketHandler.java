/*
 * Packet handler for the microphone test: every callback is empty, so the recorder runs and
 * measures levels while the samples are dropped and no file or encoder is opened.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.packet;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.PacketHandler;

/**
 * The microphone test only shows the levels the recorder measures, so its packets are dropped and
 * no file is written.
 */
public class MicTestPacketHandler implements PacketHandler {

    public MicTestPacketHandler() {
    }

    /**
     * Needs no context, entry or packet size and throws nothing, unlike MobilePacketHandler's
     * start, which opens a file.
     */
    @Override
    public void onStart(Context context, Entry entry, int packetSize) {
    }

    @Override
    public void onPacket(short[] packet) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because the handler holds no state; createFromParcel likewise reads
     * nothing and returns a fresh handler.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<MicTestPacketHandler> CREATOR
            = new Parcelable.Creator<MicTestPacketHandler>() {
        @Override
        public MicTestPacketHandler createFromParcel(Parcel source) {
            return new MicTestPacketHandler();
        }

        @Override
        public MicTestPacketHandler[] newArray(int size) {
            return new MicTestPacketHandler[size];
        }
    };
}
