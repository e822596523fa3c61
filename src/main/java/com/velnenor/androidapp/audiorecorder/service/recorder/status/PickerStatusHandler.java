/*
 * Drives the picker notification from the recorder's status for the current entry. onEntryChanged
 * stores the entry, and every onStatusChanged posts the picker notification with it, using the
 * context cast to Service. FINALIZING, STOPPED and ERROR also cancel the recording notification
 * afterwards.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.status;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderStatusHandler;

public class PickerStatusHandler implements RecorderStatusHandler {
    /**
     * Set only by onEntryChanged and not parcelled, so it stays null on a fresh or unparcelled
     * handler, and the notification is then posted with a null entry.
     */
    private Entry mEntry;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<PickerStatusHandler> CREATOR = new Creator<PickerStatusHandler>() {
        @Override
        public PickerStatusHandler createFromParcel(Parcel in) {
            return new PickerStatusHandler(in);
        }

        @Override
        public PickerStatusHandler[] newArray(int size) {
            return new PickerStatusHandler[size];
        }
    };

    public PickerStatusHandler() {
    }

    private PickerStatusHandler(Parcel in) {
    }

    @Override
    public void onStatusChanged(RecorderStatus newStatus, Context context) {
        switch (newStatus) {
            case IDLE:
            case INITIALIZING:
            case RECORDING:
            case PAUSED:
                AuReApp.getNotificationManager().notifyPicker((Service) context, mEntry);
                break;
            case FINALIZING:
            case STOPPED:
            // Terminal statuses get the same picker update as above, followed by cancelling the
            // recording notification.
            case ERROR:
                AuReApp.getNotificationManager().notifyPicker((Service) context, mEntry);
                AuReApp.getNotificationManager().cancelRecordingNotification();
                break;
        }
    }

    @Override
    public void onEntryChanged(Entry recording) {
        mEntry = recording;
    }
}
