package com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager;

import android.content.Context;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

/**
 * Receives the PCM the recorder reads, from the start of the recording to its stop.
 */
public interface PacketHandler extends Parcelable {

    /**
     * @param packetSize the number of samples, all channels counted, of the largest packet.
     */
    void onStart(Context context, Entry entry, int packetSize) throws AudioRecorderException;

    /**
     * @param packet interleaved 16-bit samples; a new array for every packet.
     */
    void onPacket(short[] packet) throws AudioRecorderException;

    void onStop() throws AudioRecorderException;
}
