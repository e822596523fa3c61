/*
 * Makes recording wait for a Bluetooth connection before it starts or resumes, and releases it on
 * pause or stop. A request turns the asynchronous Bluetooth callbacks into a blocking call: the
 * caller waits on a semaphore until one of the three listener methods stores a result and releases
 * it. The handler has no parcelled state.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder.initialization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.bluetooth.BluetoothManager;
import com.velnenor.androidapp.audiorecorder.shared.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.service.recorder.manager.InitializationHandler;

import java.util.concurrent.Semaphore;

/**
 * Handles the initialization of the Bluetooth.
 */
public class BluetoothInitializationHandler implements InitializationHandler, BluetoothManager.BluetoothListener {

    /**
     * Created with one permit. That permit is drained before each wait, so only a callback can let
     * the waiting thread continue.
     */
    private final Semaphore mRequestSemaphore = new Semaphore(1);
    /**
     * Set when a connection was requested, so a release is sent at most once per request.
     */
    private boolean mIsScoRequested;
    /**
     * Written by the callback thread before it releases the semaphore, and read by the requesting
     * thread after acquire returns.
     */
    private boolean mResult;

    private void requestBluetoothConnection() throws AudioRecorderException {
        mIsScoRequested = true;
        // Clears any stale permit, such as the initial one or one left by a late callback, so
        // acquire really waits for this request's answer.
        mRequestSemaphore.drainPermits();
        AuReApp.getBluetoothManager().requestBluetoothConnection(this);
        try {
            // Blocks the calling thread until onBluetoothConnected, onBluetoothDisconnected or
            // onBluetoothConnectionFailed releases a permit.
            mRequestSemaphore.acquire();
        } catch (InterruptedException e) {
            // Do nothing
        }

        // Only a connected callback sets the result to true. A disconnect or failure makes prepare
        // and resume throw.
        if (!mResult) {
            throw new AudioRecorderException("Bluetooth connection failed!");
        }
    }

    private void releaseBluetoothConnection() {
        // Skips the release when nothing was requested, for example on release after an earlier
        // pause.
        if (mIsScoRequested) {
            AuReApp.getBluetoothManager().requestBluetoothRelease(this);
            mIsScoRequested = false;
        }
    }

    @Override
    public void prepare(Context context, Entry entry) throws AudioRecorderException {
        requestBluetoothConnection();
    }

    @Override
    public void release() throws AudioRecorderException {
        releaseBluetoothConnection();
    }

    @Override
    public void onPauseRecording() throws AudioRecorderException {
        releaseBluetoothConnection();
    }

    @Override
    public void onResumeRecording() throws AudioRecorderException {
        requestBluetoothConnection();
    }

    /**
     * Marks success and wakes the thread blocked in requestBluetoothConnection.
     */
    @Override
    public void onBluetoothConnected() {
        mResult = true;
        mRequestSemaphore.release();
    }

    @Override
    public void onBluetoothDisconnected() {
        // A disconnect wakes the waiting thread and is treated the same as a failed connection.
        mResult = false;
        mRequestSemaphore.release();
    }

    @Override
    public void onBluetoothConnectionFailed() {
        mResult = false;
        mRequestSemaphore.release();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public BluetoothInitializationHandler() {
    }

    public BluetoothInitializationHandler(Parcel in) {
    }

    public static final Parcelable.Creator<BluetoothInitializationHandler> CREATOR
            = new Parcelable.Creator<BluetoothInitializationHandler>() {
        @Override
        public BluetoothInitializationHandler createFromParcel(Parcel source) {
            return new BluetoothInitializationHandler(source);
        }

        @Override
        public BluetoothInitializationHandler[] newArray(int size) {
            return new BluetoothInitializationHandler[size];
        }
    };
}
