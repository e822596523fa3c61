package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command that should be able to be executed either synchronously
 * or asynchronously.
 */
@SuppressWarnings({"WeakerAccess", "UnusedParameters"})
public abstract class PermissionCommand implements Parcelable {
    // These are the flag values written to the parcel. Any value read back other than 1 means not
    // synchronous.
    private static final int TRUE = 1;
    private static final int FALSE = 0;
    private final boolean mSynchronous;

    /**
     * Construct a command with the given synchronous
     * status.
     * @param synchronous if true execute the command
     *                    synchronously.
     */
    public PermissionCommand(boolean synchronous) {
       mSynchronous = synchronous;
    }

    // Reads the flag written first by writeToParcel, so a subclass must call this before reading
    // its own fields.
    public PermissionCommand(Parcel in) {
        mSynchronous = in.readInt() == TRUE;
    }

    /**
     * Do work that should be done on a background thread
     */
    public void doInBackground() {
    }

    /**
     * Do work on the calling thread when the command
     * isn't flagged as synchronous.
     */
    public void execute() {
    }

    /**
     * Start the command execution. If the command has been flagged
     * as synchronous it will run the {@link #doInBackground()}
     * method in an {@link AsyncTask}. Otherwise it will run
     * the {@link #execute()} method on the calling thread.
     */
    public void start() {
        // When the flag is set, doInBackground runs on an AsyncTask worker thread and start
        // returns at once. Otherwise execute runs before start returns. Each call runs only one of
        // the two hooks.
        if (mSynchronous) {
            new Command().execute();
        } else {
            execute();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSynchronous ? TRUE : FALSE);
    }

    /**
     * AsyncTask command executed if the
     * synchronous flag is set to true.
     */
    private class Command extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            PermissionCommand.this.doInBackground();
            return null;
        }
    }

}
