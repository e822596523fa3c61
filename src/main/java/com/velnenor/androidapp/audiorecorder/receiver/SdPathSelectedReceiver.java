/*
 * Reacts to a broadcast carrying a chosen SD card path and decides where recordings are stored.
 * onReceive keeps the path and starts CheckStorageState, an AsyncCommand that reads the SD card
 * provider's state. If the card is available, the settings switch to the card at that path and the
 * queued pending moves are sent to it. Otherwise a low-space error may be recorded and the
 * previous storage location is restored. The register and unregister methods keep registration to
 * at most one at a time.
 */
package com.velnenor.androidapp.audiorecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PendingMoveModel;
import com.velnenor.androidapp.audiorecorder.provider.MobileProvider;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.OperationMessage;
import com.velnenor.androidapp.common.activity.sdcard.SdCardPathActivity;
import com.velnenor.androidapp.common.command.AsyncCommand;
import com.velnenor.androidapp.common.model.file.StorageState;

public class SdPathSelectedReceiver extends BroadcastReceiver {
    /**
     * Request id for operations that answer no caller request; the low-space error below uses it.
     */
    public static final int NO_REQUEST_ID = -1;

    private static final String ACTION = "com.velnenor.androidapp.audiorecorder"
            + ".action.SDPATH_SELECTED";

    private boolean mRegistered = false;
    /**
     * Written by onReceive and read later by CheckStorageState, so a second broadcast before the
     * command runs replaces the path it will use.
     */
    private String mPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored as received, including null when the extra is absent.
        mPath = intent.getStringExtra(SdCardPathActivity.EXTRA_SDCARD_PATH);
        new CheckStorageState(context).start();
    }

    private class CheckStorageState extends AsyncCommand {

        public CheckStorageState(Context context) {
            super(context, null);
        }

        @Override
        protected boolean execute() {
            AuReModel model = AuReApp.getModel();
            SettingsModel settings = model.getSettingsModel();
            ProviderType type = ProviderType.SDCARD;
            MobileProvider provider = AuReApp.getProviderManager().getProvider(type);
            StorageState sdCardState = provider.getState();
            PendingMoveModel pendingMove = model.getPendingMoveModel();

            if (sdCardState == StorageState.AVAILABLE) {
                // The storage type is switched to the SD card first, and the external location is
                // then set to the chosen path.
                settings.setLocationFileStorage(type);
                settings.setExternalFileLocation(mPath);

                // Every entry queued in the pending-move model goes to the SD card provider in one
                // call.
                AuReApp.getProviderManager().moveFile(pendingMove.getEntries(), ProviderType.SDCARD);
            } else {
                // The error is recorded only when the provider reports no free space even for a
                // zero-byte request; an unavailable card that still reports space just falls back
                // to the previous location.
                if(!provider.getDiskSpaceInfo().hasFreeSpace(0L)) {
                    // An entry that carries only the provider type stands for the card's base
                    // directory, and its URI becomes the target of the error operation.
                    Entry baseDirectory = new Entry();
                    baseDirectory.setProviderType(type);
                    Operation operation = new Operation();
                    operation.setOperationType(OperationType.SAVE_FILE);
                    operation.setRequestId(NO_REQUEST_ID);
                    operation.setMessage(OperationMessage.LOW_SPACE);
                    operation.setOperationStatus(OperationStatus.ERROR);
                    operation.setProviderType(type);
                    operation.setUri(baseDirectory.getUri());

                    model.getOperationModel().insert(operation);
                }
                settings.updateToPreviousFileStorageLocation();
            }
            // The moves waiting for the card have started, or are given up with the card.
            pendingMove.deleteAll();

            // Returns true on both branches.
            return true;
        }
    }

    public void register(Context context) {
        // Prevents a second registerReceiver call for the same instance.
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(ACTION);
            // On API 33 and above the receiver is registered as not exported, so broadcasts sent
            // by other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            mRegistered = true;
        }
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException when an unregistered receiver is unregistered;
        // the flag avoids that call.
        if (mRegistered) {
            context.unregisterReceiver(this);
            mRegistered = false;
        }
    }
}
