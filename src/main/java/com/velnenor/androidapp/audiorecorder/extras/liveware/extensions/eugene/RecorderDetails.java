/*
 * Plain holder with public fields that bundles player info, two entries, recorder info and an
 * operation so they can be passed together; it has no behavior.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;

/**
 * Class with data for RecorderExtension.
 */
public class RecorderDetails {
    public PlayerInfo playerInfo;

    public Entry selectedEntry;

    public Entry entry;

    public RecorderInfo recorderInfo;

    public Operation operation;

}
