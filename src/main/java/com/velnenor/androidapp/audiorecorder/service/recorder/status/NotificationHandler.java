/*
 * Mirrors the recorder's status in the recording notification: a paused variant while paused, the
 * normal recording notification otherwise. onEntryChanged stores the current recording in mEntry,
 * and each later onStatusChanged passes that entry to the notification manager along with the
 * context cast to Service. On FINALIZING, STOPPED or ERROR the notification is refreshed once more
 * and the recording notification is then cancelled.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.status;

import android.app.Service;
import android.content.Context;
import android.os.Parcel;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.RecorderStatusHandler;

public class NotificationHandler implements RecorderStatusHandler {
    /**
     * Last entry given to onEntryChanged; until then it is null, and null is what the notification
     * calls receive.
     */
    private Entry mEntry;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<NotificationHandler> CREATOR = new Creator<NotificationHandler>() {
        @Override
        public NotificationHandler createFromParcel(Parcel in) {
            return new NotificationHandler(in);
        }

        @Override
        public NotificationHandler[] newArray(int size) {
            return new NotificationHandler[size];
        }
    };

    public NotificationHandler() {
    }

    /**
     * Reads nothing, so an instance rebuilt from a parcel has no entry until onEntryChanged runs
     * again.
     */
    private NotificationHandler(Parcel in) {
    }

    @Override
    public void onStatusChanged(RecorderStatus newStatus, Context context) {
        switch (newStatus) {
            case INITIALIZING:
            case IDLE:
            case RECORDING:
                AuReApp.getNotificationManager().notifyRecordingAudio((Service) context, mEntry);
                break;
            case PAUSED:
                AuReApp.getNotificationManager().notifyPausedRecording((Service) context, mEntry);
                break;
            case FINALIZING:
            case STOPPED:
            case ERROR:
                AuReApp.getNotificationManager().notifyRecordingAudio((Service) context, mEntry);
                AuReApp.getNotificationManager().cancelRecordingNotification();
                break;
        }
    }

    @Override
    public void onEntryChanged(Entry recording) {
        mEntry = recording;
    }
}
