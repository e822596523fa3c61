package com.velnenor.androidapp.audiorecorder.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.handler.Updater;

import java.util.ArrayList;
import java.util.List;

/**
 * BluetoothManager requests bluetooth connection
 */
public class BluetoothManager implements Updater.OnTickListener {
    /**
     * Different states of a bluetooth connection
     */
    private enum BluetoothState {
        /**
         * Only the audio state receiver sets CONNECTED. When the timer expires, any other state is
         * treated as a failed connection.
         */
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    //region Interface
    /**
     * Defines callbacks to be notified about result from requested bluetooth connection
     */
    public interface BluetoothListener {
        void onBluetoothConnected();

        void onBluetoothDisconnected();

        void onBluetoothConnectionFailed();
    }
    //endregion

    private final List<BluetoothListener> mConnectionListeners;
    /**
     * The two lists are kept apart. Each one is cleared right after its listeners are called, so a
     * registered listener is notified once.
     */
    private final List<BluetoothListener> mDisconnectionListeners;

    private final Context mContext;
    private final Object mLock;
    private final Updater mTimer;
    private BluetoothState mState;
    private BluetoothHeadset mHeadset;
    private String mBluetoothAddress;
    /**
     * Checked before every unregisterReceiver, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mRegistered = false; //= A receiver is registered


    /**
     * Its synchronized onReceive locks the receiver object itself, not the manager or mLock.
     */
    private final BroadcastReceiver mHeadsetStateReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after unregistering are ignored.
            if (mRegistered) {
                int audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                switch (audioState) {
                    // The state becomes CONNECTED before listeners are called.
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                        mState = BluetoothState.CONNECTED;
                        notifyBluetoothConnected();
                        break;
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                        disconnect();
                        unregister();
                        break;
                    default:
                        break;
                }
            }
        }

        private void unregister() {
            if (mRegistered) (mContext).unregisterReceiver(this);
            mRegistered = false;
        }
    };

    /**
     * ServiceListener to know when the Bluetooth voice recognition is ready to be used.
     * Start the actual voice recognition when connected to the correct device.
     */
    private BluetoothProfile.ServiceListener mHeadsetServiceListener =
            new BluetoothProfile.ServiceListener() {

        @Override
        public synchronized void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The proxy is kept for the later stop and close calls. Voice recognition starts only
            // on the connected device whose address matches, ignoring case.
            mHeadset = (BluetoothHeadset) proxy;

            for (BluetoothDevice dev : mHeadset.getConnectedDevices()) {
                if (dev.getAddress().equalsIgnoreCase(mBluetoothAddress)) {
                    mHeadset.startVoiceRecognition(dev);
                    break;
                }
            }
        }

        @Override
        public synchronized void onServiceDisconnected(int profile) {
            // Once this is null, disconnect and closeVoiceRecognitionAudioStream skip the headset
            // calls.
            mHeadset = null;
        }
    };

    /**
     * BluetoothManager constructor.
     *
     * @param context to receive headset state changes from bluetooth adapter
     */
    public BluetoothManager(Context context) {
        mContext = context;
        mState = BluetoothState.DISCONNECTED;
        mConnectionListeners = new ArrayList<>();
        mDisconnectionListeners = new ArrayList<>();
        mLock = new Object();
        // A connection gets 3 seconds (3 * 1000 ms) to reach CONNECTED before onTick treats it as
        // failed.
        mTimer = new Updater(this, 3 * DateUtils.SECOND_IN_MILLIS);
    }

    //region UpdaterCallbacks
    @Override
    public void onTick() {
        // Timeout: any state other than CONNECTED counts as a failure. Connection listeners get
        // onBluetoothConnectionFailed, the state ends as DISCONNECTED and the receiver is
        // unregistered.
        if (mState != BluetoothState.CONNECTED) {
            mState = BluetoothState.DISCONNECTING;
            releaseBluetoothConnection();
            notifyBluetoothFailed();
            mState = BluetoothState.DISCONNECTED;
            if (mRegistered) {
                mContext.unregisterReceiver(mHeadsetStateReceiver);
                mRegistered = false;
            }
        }
        // The timer is stopped in every case, so each start gives a single timeout check.
        mTimer.stop();
    }

    @Override
    public void onUiTick() {
        // Nothing needed here
    }
    //endregion

    /**
     * Requests bluetooth connection to a headset. Thread safe!
     *
     * @param listener to get the result of the requested connection asynchronously.
     */
    public synchronized void requestBluetoothConnection(BluetoothListener listener) {
        // Holds both the manager monitor and mLock. When the state is not DISCONNECTED, the
        // request acts as a toggle and releases the connection instead.
        synchronized (mLock) {
            if (mState == BluetoothState.DISCONNECTED) {
                mState = BluetoothState.CONNECTING;
                // A null listener is allowed, and the request then runs with no callback.
                if (listener != null) mConnectionListeners.add(listener);
                // Settings are read only when no address is set, so an address from
                // setBluetoothAddress takes precedence.
                if (TextUtils.isEmpty(mBluetoothAddress)) {
                    mBluetoothAddress = AuReApp.getModel().getSettingsModel().getBluetoothAddress();
                }
                startBluetoothConnection();
            } else {
                requestBluetoothRelease(listener);
            }
        }
    }

    /**
     * Releases bluetooth connection. Thread safe!
     *
     * @param listener to get the result of the requested connection asynchronously.
     */
    public synchronized void requestBluetoothRelease(BluetoothListener listener) {
        synchronized (mLock) {
            // From DISCONNECTED nothing happens and the listener is not stored, so it is never
            // called.
            if (mState == BluetoothState.CONNECTED || mState == BluetoothState.CONNECTING
                    || mState == BluetoothState.DISCONNECTING) {
                mState = BluetoothState.DISCONNECTING;
                if (listener != null) mDisconnectionListeners.add(listener);
                releaseBluetoothConnection();
            }
        }
    }

    /**
     * Closes the proxy directly only when CONNECTED and a proxy exists. In any other state it goes
     * through releaseBluetoothConnection, which acts only in DISCONNECTING.
     */
    private void disconnect() {
        if (mState == BluetoothState.CONNECTED && mHeadset != null) {
            for (BluetoothDevice dev : mHeadset.getConnectedDevices()) {
                if (dev.getAddress().equalsIgnoreCase(mBluetoothAddress)) {
                    mHeadset.stopVoiceRecognition(dev);
                    break;
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
        } else {
            releaseBluetoothConnection();
        }
        notifyBluetoothDisconnected();
        // The state becomes DISCONNECTED last, after disconnection listeners have been notified.
        mState = BluetoothState.DISCONNECTED;
    }

    /**
     * Attempt to to connect the bluetooth headset flag as ready.
     */
    private synchronized void startBluetoothConnection() {
        // The receiver is registered only once. The timer starts even if getProfileProxy failed,
        // so the timeout still unregisters the receiver and resets the state.
        if (mState == BluetoothState.CONNECTING) {
            if (!mRegistered) {
                mContext.registerReceiver(mHeadsetStateReceiver,
                        new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
                mRegistered = true;
            }
            openVoiceRecognitionAudioStream();
            mTimer.start();
        }
    }

    /**
     * Call this to close and release the Bluetooth voice recognition.
     */
    private synchronized void releaseBluetoothConnection() {
        // Acts only in DISCONNECTING. Disconnection listeners are notified even when there is no
        // proxy to close.
        if (mState == BluetoothState.DISCONNECTING) {
            closeVoiceRecognitionAudioStream();
            notifyBluetoothDisconnected();
        }
    }

    /**
     * Call this to close and release the Bluetooth voice recognition.
     * Does not capture state DISCONNECTING.
     */
    private synchronized void forceReleaseBluetoothConnection() {
        mState = BluetoothState.DISCONNECTING;
        closeVoiceRecognitionAudioStream();
        notifyBluetoothDisconnected();
    }

    /**
     * Sets the bluetooth address to use.
     *
     * @param bluetoothAddress to check for connection on.
     */
    public synchronized void setBluetoothAddress(String bluetoothAddress) {
        mBluetoothAddress = bluetoothAddress;
    }

    private synchronized void notifyBluetoothDisconnected() {
        for (BluetoothListener listener : mDisconnectionListeners) {
            listener.onBluetoothDisconnected();
        }
        mDisconnectionListeners.clear();
    }

    private synchronized void notifyBluetoothFailed() {
        for (BluetoothListener listener: mConnectionListeners) {
            listener.onBluetoothConnectionFailed();
        }
        mConnectionListeners.clear();
    }

    private synchronized void notifyBluetoothConnected() {
        for (BluetoothListener listener: mConnectionListeners) {
            listener.onBluetoothConnected();
        }
        mConnectionListeners.clear();
    }

    /**
     * Open the BT voice recognition audio stream so that we can capture audio.
     */
    private synchronized void openVoiceRecognitionAudioStream() {
        if (mState == BluetoothState.CONNECTING) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean success =
                    bluetoothAdapter.getProfileProxy(mContext, mHeadsetServiceListener,
                    BluetoothProfile.HEADSET);

            // When false comes back, onServiceConnected cannot be relied on, so the request is
            // released at once and the state moves to DISCONNECTING.
            if (!success) {
                requestBluetoothRelease(null);
            }
        }
    }

    /**
     * Close the BT voice recognition.
     */
    private synchronized void closeVoiceRecognitionAudioStream() {
        // Without a proxy there is nothing to close, and DISCONNECTING becomes DISCONNECTED.
        if (mState != BluetoothState.DISCONNECTING) return;
        if (mHeadset == null) {
            mState = BluetoothState.DISCONNECTED;
            return;
        }

        for (BluetoothDevice dev : mHeadset.getConnectedDevices()) {
            if (dev.getAddress().equalsIgnoreCase(mBluetoothAddress)) {
                mHeadset.stopVoiceRecognition(dev);
                break;
            }
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
        mState = BluetoothState.DISCONNECTED;
    }
}
