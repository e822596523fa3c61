/*
 * On each connection status change, after the base handling, the reported Bluetooth address is
 * stored in both the Bluetooth manager and the settings model.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.smartwear.swr30.ExtensionService;

public class AureExtensionService extends ExtensionService {
    @Override
    public void onConnectionStatus(int status, String address) {
        super.onConnectionStatus(status, address);

        AuReApp.getBluetoothManager().setBluetoothAddress(address);
        AuReApp.getModel().getSettingsModel().setBluetoothAddress(address);
    }
}
