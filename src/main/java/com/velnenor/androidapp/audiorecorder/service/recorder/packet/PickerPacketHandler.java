package com.velnenor.androidapp.audiorecorder.service.recorder.packet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Records like {@link MobilePacketHandler} and also stops when the file reaches the size the
 * picking app asked for.
 */
public class PickerPacketHandler extends MobilePacketHandler {

    public PickerPacketHandler(long maximumFileSize) {
        super(maximumFileSize);
    }

    private PickerPacketHandler(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PickerPacketHandler> CREATOR
            = new Parcelable.Creator<PickerPacketHandler>() {
        @Override
        public PickerPacketHandler createFromParcel(Parcel source) {
            return new PickerPacketHandler(source);
        }

        @Override
        public PickerPacketHandler[] newArray(int size) {
            return new PickerPacketHandler[size];
        }
    };
}
