package com.velnenor.androidapp.audiorecorder.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.permission.PermissionCommand;

/**
 * Command that will sync files.
 */
public class SyncFiles extends PermissionCommand {

    /**
     * Required by Parcelable. The command has no fields of its own, so only PermissionCommand's
     * state travels in the parcel.
     */
    public static final Parcelable.Creator<SyncFiles> CREATOR = new Parcelable.Creator<SyncFiles>() {
        @Override
        public SyncFiles createFromParcel(Parcel parcel) {
            return new SyncFiles(parcel);
        }

        @Override
        public SyncFiles[] newArray(int size) {
            return new SyncFiles[size];
        }
    };

    /**
     * Creates a new instance of the command.
     */
    public SyncFiles() {
        super(true);
    }

    /**
     * Creates a new instance from the parcel.
     *
     * @param parcel the parcel to get data from.
     */
    public SyncFiles(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void doInBackground() {
        // The whole sync is the provider manager's refresh; the command passes no arguments and
        // keeps no result.
        AuReApp.getProviderManager().refresh();
    }
}
