package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import java.text.MessageFormat;

/**
 * Provide definitions for strings that should be used in the various
 * permission prompts. The titles and the request permission message are
 * formatted with {@link MessageFormat}, with the application name as
 * the first argument.
 */
public class PermissionPrompts implements Parcelable {

    /**
     * Every field holds a string resource id. A field whose setter was never called stays 0, and
     * its getter cannot resolve it.
     */
    @StringRes
    private int mRequestPermissionTitle;
    @StringRes
    private int mRequestPermissionMessage;
    @StringRes
    private int mApplicationName;
    @StringRes
    private int mContinueButton;

    @StringRes
    private int mPermissionDeniedMessage;
    @StringRes
    private int mPermissionDeniedTitle;
    @StringRes
    private int mPermissionDeniedGoToSettings;

    public PermissionPrompts() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Adding a field means changing
     * both in step.
     */
    protected PermissionPrompts(Parcel in) {
        mRequestPermissionTitle = in.readInt();
        mRequestPermissionMessage = in.readInt();
        mApplicationName = in.readInt();
        mContinueButton = in.readInt();
        mPermissionDeniedMessage = in.readInt();
        mPermissionDeniedTitle = in.readInt();
        mPermissionDeniedGoToSettings = in.readInt();
    }

    /**
     * Set the request permission title resource id.
     * @param requestPermissionTitle should NOT contain the application
     *                               name, use {0} instead.
     */
    public void setRequestPermissionTitle(@StringRes int requestPermissionTitle) {
        mRequestPermissionTitle = requestPermissionTitle;
    }

    /**
     * Set the request permission message resource id.
     * @param requestPermissionMessage should NOT contain the application
     *                                 name, use {0} instead.
     */
    public void setRequestPermissionMessage(@StringRes int requestPermissionMessage) {
        mRequestPermissionMessage = requestPermissionMessage;
    }

    /**
     * Set the application name resource id.
     * @param applicationName the application name.
     */
    public void setApplicationName(@StringRes int applicationName) {
        mApplicationName = applicationName;
    }

    /**
     * Set the continue button resource id
     * @param continueButton the button text.
     */
    @SuppressWarnings("WeakerAccess")
    public void setContinueButton(@StringRes int continueButton) {
        mContinueButton = continueButton;
    }

    /**
     * Set the permission denied message resource id
     * @param permissionDeniedMessage the message.
     */
    public void setPermissionDeniedMessage(@StringRes int permissionDeniedMessage) {
        mPermissionDeniedMessage = permissionDeniedMessage;
    }

    /**
     * Set the permission denied title resource id
     * @param permissionDeniedTitle the title.
     */
    public void setPermissionDeniedTitle(@StringRes int permissionDeniedTitle) {
        mPermissionDeniedTitle = permissionDeniedTitle;
    }

    /**
     * Set the permission denied go to settings resource id
     * @param permissionDeniedGoToSettings the text.
     */
    public void setPermissionDeniedGoToSettings(@StringRes int permissionDeniedGoToSettings) {
        mPermissionDeniedGoToSettings = permissionDeniedGoToSettings;
    }

    /**
     * Get request permission title string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getRequestPermissionTitle(Context context) {
        // For example, a title resource "Allow {0} to record" with the application name "Recorder"
        // gives "Allow Recorder to record".
        String applicationName = context.getString(mApplicationName);
        return getString(context, mRequestPermissionTitle, applicationName);
    }

    /**
     * Get request permission message string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getRequestPermissionMessage(Context context) {
        String applicationName = context.getString(mApplicationName);
        return getString(context, mRequestPermissionMessage, applicationName);
    }

    /**
     * Get continue button string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getContinueButton(Context context) {
        // This string does not pass through MessageFormat, so a {0} in it would stay literal. The
        // same holds for the two permission-denied getters that return plain strings.
        return context.getString(mContinueButton);
    }

    /**
     * Get permission denied message string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getPermissionDeniedMessage(Context context) {
        return context.getString(mPermissionDeniedMessage);
    }

    /**
     * Get permission denied title string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getPermissionDeniedTitle(Context context) {
        String applicationName = context.getString(mApplicationName);
        return getString(context, mPermissionDeniedTitle, applicationName);
    }

    /**
     * Get permission denied go to settings string.
     * @param context the context.
     * @return String with context-sensitive data.
     */
    public String getPermissionDeniedGoToSettings(Context context) {
        return context.getString(mPermissionDeniedGoToSettings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * MessageFormat treats a single quote as an escape character. An apostrophe in one of the
     * three formatted resources must be doubled to appear in the output.
     */
    private String getString(Context context, @StringRes int resourceId, Object... params) {
        return MessageFormat.format(context.getString(resourceId), params);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeInt(mRequestPermissionTitle);
        dest.writeInt(mRequestPermissionMessage);
        dest.writeInt(mApplicationName);
        dest.writeInt(mContinueButton);
        dest.writeInt(mPermissionDeniedMessage);
        dest.writeInt(mPermissionDeniedTitle);
        dest.writeInt(mPermissionDeniedGoToSettings);
    }

    public static final Parcelable.Creator<PermissionPrompts> CREATOR = new Parcelable.Creator<PermissionPrompts>() {
        @Override
        public PermissionPrompts createFromParcel(Parcel in) {
            return new PermissionPrompts(in);
        }

        @Override
        public PermissionPrompts[] newArray(int size) {
            return new PermissionPrompts[size];
        }
    };
}
