/*
 * Implements the callbacks that provider requests use to reach app state. It reads and updates the
 * entry, operation, account, player and recorder models held by the application model. It stops
 * playback or recording when a request touches what is playing or being recorded. Entry lookups
 * mostly go through the EntryModel captured at construction, while the other models are fetched
 * from AuReApp on each call. Network checks use a NetworkStatus built from the given context.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.AccountModel;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.EntryModel;
import com.velnenor.androidapp.audiorecorder.model.OperationModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.network.NetworkStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.Account;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.DiskSpaceInfo;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.RequestOperations;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide common operations related to browsing and providing media files.
 */
public class MobileRequestOperations implements RequestOperations {

    private final NetworkStatus mNetworkStatus;
    private final EntryModel mEntryModel;

    public MobileRequestOperations(Context context) {
        mNetworkStatus = new NetworkStatus(context);
        mEntryModel = AuReApp.getModel().getEntryModel();
    }

    @Override
    public boolean fileExists(String uri) {
        return mEntryModel.hasEntry(uri);
    }

    @Override
    public void checkNetworkRequirements(ProviderType type) throws ProviderException {
        // Only non-local provider types need a network; local ones pass even when offline.
        boolean isLocal = AuReApp.getProviderManager().getProvider(type).getProviderType()
                .isLocal();
        if (!isLocal && !mNetworkStatus.isNetworkAvailable()) {
            throw new ProviderException("Network unavailable");
        }
    }

    @Override
    public void onEntryDeleted(String uri) {
        // The stored entry is removed first. Playback stops only if the player's current entry has
        // the same uri, and TextUtils.equals keeps a null uri from throwing.
        mEntryModel.delete(uri);
        PlayerInfo playerInfo = AuReApp.getModel().getPlayerModel().getPlayerInfo();
        Entry entry = playerInfo.getEntry();
        if (entry != null && TextUtils.equals(entry.getUri(), uri)) {
            AuReApp.getMediaPlayerAPI().stop();
        }
    }

    @Override
    public void onEntryUpdated(Entry oldEntry, Entry newEntry) {
        boolean hasEntry = mEntryModel.getEntry(oldEntry.getUri()) != null;
        // The update runs only when the old uri is known and the new uri is not yet taken. A
        // rename onto an existing entry leaves both records as they are, and an unknown old entry
        // is not inserted.
        boolean hasExistingEntry = mEntryModel.getEntry(newEntry.getUri()) != null;

        if (hasEntry && !hasExistingEntry) {
            mEntryModel.update(oldEntry, newEntry);
        }
    }

    @Override
    public void onEntryCreated(Entry entry) {
        mEntryModel.insert(entry);
    }

    @Override
    public void onSaveFinished(Entry entry) {
    }

    @Override
    public Cursor getEntries(ProviderType type) {
        return mEntryModel.getEntries(type);
    }

    @Override
    public Entry toEntry(Cursor cursor) {
        return mEntryModel.fromCursor(cursor);
    }

    @Override
    public Entry getEntryOnRecord() {
        return AuReApp.getModel().getRecorderModel().getRecorderInfo().getEntry();
    }

    @Override
    public void onUnauth(ProviderType type) {
        AuReModel model = AuReApp.getModel();
        AccountModel accountModel = model.getAccountModel();
        Entry recordEntry = model.getRecorderModel().getRecorderInfo().getEntry();
        Account account = accountModel.getAccount(type);
        if (account != null) {
            // The account is saved with its new state, then posted on the EventBus so subscribers
            // see the change.
            account.setState(Account.AccountState.UNAUTHENTICATED);
            accountModel.insert(account);
            EventBus.getDefault().post(account);
        }
        // Recording stops only if the entry being recorded belongs to the provider that lost
        // authentication.
        if (recordEntry != null && recordEntry.getProviderType() == type) {
            AuReApp.getAudioRecorderAPI().stop();
        }
        // This runs whether or not an account was found: the storage location always falls back to
        // PUBLIC.
        model.getSettingsModel().setLocationFileStorage(ProviderType.PUBLIC);
    }

    @Override
    public void onStartRequest(Operation operation) {
        PlayerInfo playerInfo = AuReApp.getModel().getPlayerModel().getPlayerInfo();
        Entry entry = playerInfo.getEntry();
        // Playback of the entry an operation targets is stopped before the request starts. With
        // nothing playing the uri is null, so stop is called only if the operation's uri is also
        // null.
        String uri = entry != null ? entry.getUri() : null;
        if (operation != null && TextUtils.equals(operation.getUri(), uri)) {
            AuReApp.getMediaPlayerAPI().stop();
        }
    }

    @Override
    public List<String> getRunningOperationsUris() {
        OperationModel operationModel = AuReApp.getModel().getOperationModel();
        List<String> runningUris = new ArrayList<>();
        Cursor cursor = operationModel.getCurrentOperations();
        try {
            while (cursor != null && cursor.moveToNext()) {
                Operation operation = operationModel.fromCursor(cursor);
                // The uri reported back by each current operation is collected, and operations
                // without one are left out.
                String uri = operation.getReturnedUri();
                if (uri != null) {
                    runningUris.add(uri);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return runningUris;
    }

    @Override
    public boolean hasFreeSpace(Entry entry) {
        ProviderInterface providerInterface = AuReApp.getProviderManager()
                .getProvider(entry.getProviderType()).getProviderInterface();
        boolean hasFreeSpace = false;
        try {
            DiskSpaceInfo diskInfo = providerInterface.getDiskSpaceInfo();
            long size = providerInterface.getFileSize(entry);
            // The reserve from getMinFreeSpace is subtracted first, and the size must be strictly
            // smaller. For example, with 300 free, a reserve of 100 and a file of 200, 200 < 200
            // is false. Any ProviderException counts as no free space.
            long freeSpace = diskInfo.getFreeSpace() - diskInfo.getMinFreeSpace();
            hasFreeSpace = size < freeSpace;
        } catch (ProviderException e) {
            // Do nothing
        }
        return hasFreeSpace;
    }

    @Override
    public Entry createEditingEntry(Entry entry) {
        Entry editingEntry = entry.copy();
        boolean exists = true;
        int count = 1;
        // Tries numbers 1, 2, 3 and so on. Each name is formatted from the simple name, the number
        // and the format's container, until the entry model has no such simple name. If names with
        // 1 and 2 already exist, the copy gets 3.
        while (exists) {
            String title = AuReApp.getResourceManager()
                    .getString(R.string.AURE_EDITED_FILE_NAME_SUFIX, entry.getSimpleName(),
                            String.valueOf(count), entry.getFormat().container());
            editingEntry.setName(title);
            exists = AuReApp.getModel().getEntryModel()
                    .hasEntry(editingEntry.getSimpleName());
            count++;
        }
        return editingEntry;
    }

    @Override
    public Account.AccountState getProviderState(ProviderType type) {
        AccountModel model = AuReApp.getModel().getAccountModel();
        Account account = model.getAccount(type);
        Account.AccountState state;
        if (account == null) {
            // An absent account is reported as NOT_SET rather than null.
            state = Account.AccountState.NOT_SET;
        } else {
            state = account.getState();
        }
        return state;
    }
}
