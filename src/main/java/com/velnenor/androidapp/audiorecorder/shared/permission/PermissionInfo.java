package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

/**
 * A permission the app needs, why it needs it and whether the user granted it. Two infos are
 * equal when they name the same permission.
 */
public class PermissionInfo implements Parcelable {

    /**
     * Whether the user has granted the permission.
     */
    public enum PermissionState {
        NOT_SET,
        ALLOWED,
        DENIED
    }

    private String mName;

    @StringRes
    private int mDescription;

    private PermissionState mState = PermissionState.NOT_SET;

    public PermissionInfo() {
    }

    private PermissionInfo(Parcel in) {
        mName = in.readString();
        mDescription = in.readInt();
        mState = PermissionState.valueOf(in.readString());
    }

    /**
     * @return the permission name, e.g. android.permission.RECORD_AUDIO.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @StringRes
    public int getDescription() {
        return mDescription;
    }

    public void setDescription(@StringRes int description) {
        mDescription = description;
    }

    public PermissionState getState() {
        return mState;
    }

    public void setState(PermissionState state) {
        mState = state;
    }

    /**
     * @return the label the system gives the permission, or its name if it has none.
     */
    public CharSequence getTitle(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPermissionInfo(mName, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            return mName;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PermissionInfo && mName != null
                && mName.equals(((PermissionInfo) o).mName);
    }

    @Override
    public int hashCode() {
        return mName != null ? mName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mDescription);
        dest.writeString(mState.name());
    }

    public static final Creator<PermissionInfo> CREATOR = new Creator<PermissionInfo>() {
        @Override
        public PermissionInfo createFromParcel(Parcel in) {
            return new PermissionInfo(in);
        }

        @Override
        public PermissionInfo[] newArray(int size) {
            return new PermissionInfo[size];
        }
    };
}
