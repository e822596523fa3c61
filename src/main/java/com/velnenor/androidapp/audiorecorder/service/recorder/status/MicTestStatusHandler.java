/*
 * Keeps the microphone-test notification current as the recorder's status changes, and is
 * parcelable without carrying any state. The recorder calls onStatusChanged with each new status
 * and a context that is cast to Service, so that context must be one. For the terminal statuses
 * the notification is posted one last time and the recording notification is then cancelled.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.status;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderStatusHandler;

public class MicTestStatusHandler implements RecorderStatusHandler {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing because the handler holds no state; createFromParcel pairs with this by
     * reading nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<MicTestStatusHandler> CREATOR
            = new Parcelable.Creator<MicTestStatusHandler>() {
        @Override
        public MicTestStatusHandler createFromParcel(Parcel in) {
            return new MicTestStatusHandler(in);
        }

        @Override
        public MicTestStatusHandler[] newArray(int size) {
            return new MicTestStatusHandler[size];
        }
    };

    public MicTestStatusHandler() {
    }

    private MicTestStatusHandler(Parcel in) {
    }

    @Override
    public void onStatusChanged(RecorderStatus newStatus, Context context) {
        // A status not listed below leaves the notifications untouched.
        switch (newStatus) {
            case IDLE:
            case INITIALIZING:
            case RECORDING:
            case PAUSED:
                AuReApp.getNotificationManager().notifyMicrophoneTest((Service) context);
                break;
            case FINALIZING:
            case STOPPED:
            case ERROR:
                AuReApp.getNotificationManager().notifyMicrophoneTest((Service) context);
                AuReApp.getNotificationManager().cancelRecordingNotification();
                break;
        }
    }

    @Override
    public void onEntryChanged(Entry recording) {

    }
}
