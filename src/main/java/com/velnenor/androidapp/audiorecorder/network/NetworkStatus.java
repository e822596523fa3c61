package com.velnenor.androidapp.audiorecorder.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnenor.androidapp.audiorecorder.AuReApp;

/**
 * Model that keeps track of network status and whether the client should use Wifi,
 * mobile data or not.
 */
public class NetworkStatus {

    /** Application context. */
    private final Context mContext;

    /** Flag that indicates wifi connection. */
    private boolean mIsWifiConnected;

    /** Flag that indicates mobile data connection. */
    private boolean mIsMobileConnected;

    /** Instance of broadcast receiver for network intents. */
    private final NetworkReceiver mNetworkReceiver;

    /** Flag that indicates if the network operations are suspended. */
    private boolean mIsSuspended;

    /**
     * Creates NetworkStatus model.
     *
     * @param context The application context.
     */
    public NetworkStatus(Context context) {
        // Keeps the application context so the registered receiver does not hold on to a
        // shorter-lived context.
        mContext = context.getApplicationContext();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkReceiver();
        mContext.registerReceiver(mNetworkReceiver, intentFilter);

        // Sets the flags from the current state so isNetworkAvailable is meaningful before the
        // first broadcast arrives.
        updateConnectionFlags();
    }

    /**
     * Checks if the device is connected to network supported by the application.
     *
     * @return True if the device is connected to a network that is supported by
     * the application, false otherwise.
     */
    public boolean isNetworkAvailable() {
        DataTransferMode mode = AuReApp.getModel().getSettingsModel().getDataTransferMode();
        boolean useMobileData = mode == DataTransferMode.WIFI_AND_MOBILE_DATA;

        // Wifi always counts. Mobile data counts only when the setting allows
        // WIFI_AND_MOBILE_DATA. The && binds tighter than ||.
        return mIsWifiConnected || useMobileData && mIsMobileConnected;
    }

    /**
     * Checks active network connection and updates flags.
     */
    private void updateConnectionFlags() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Only the active network's type is recorded, so at most one flag is true. Other network
        // types leave both false.
        if (networkInfo != null && networkInfo.isConnected()) {
            mIsWifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mIsMobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            mIsWifiConnected = false;
            mIsMobileConnected = false;
        }
    }

    /**
     * Broadcast receiver for all network intents.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Broadcast receiver for all network intents.
         *
         * @param context The Context in which the receiver is running.
         * @param intent The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Availability is captured before the refresh so that a loss of connection can be
            // detected.
            final boolean lastConnectionState = isNetworkAvailable();

            updateConnectionFlags();

            // Losing a usable network suspends operations. Only a Wifi connection lifts the
            // suspension; mobile data alone does not.
            if (lastConnectionState && !isNetworkAvailable()) {
                mIsSuspended = true;
            } else if (mIsWifiConnected && mIsSuspended) {
                mIsSuspended = false;
            }
        }

        /**
         * Checks if network operations are not suspended.
         *
         * @return True if not suspended, false otherwise.
         */
        public boolean isConnected() {
            return !mIsSuspended;
        }

        /**
         * Unregisters the network receiver.
         */
        public void unregisterNetworkReceiver() {
            if (mNetworkReceiver != null) {
                mContext.unregisterReceiver(mNetworkReceiver);
            }
        }
    }
}
