/*
 * Adds the recording's pending operation and the player type to the base player snapshot. It looks
 * up operations for the entry's URI and keeps the first one only if it is not finished. It also
 * listens to the operation and player URIs, so a change to either one triggers a reload.
 */
package com.velnenor.androidapp.audiorecorder.activity.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;

public class PlayerLoader extends PlayerRootLoader {

    public PlayerLoader(Context context) {
        super(context);
    }

    @Override
    protected PlayerData loadData() {
        PlayerData playerData = super.loadData();

        // Without an entry there is no URI to query, so the operation field stays unset.
        if (playerData.entry != null) {
            Cursor operationCursor = null;
            try {
                operationCursor = AuReApp.getModel()
                        .getOperationModel()
                        .getOperations(playerData.entry.getUri());
                // Only the first row is read; moveToFirst returns false on an empty cursor, which
                // leaves the operation unset.
                if (operationCursor != null && operationCursor.moveToFirst()) {
                    Operation operation = AuReApp.getModel()
                            .getOperationModel()
                            .fromCursor(operationCursor);
                    if (operation != null && !operation.isFinished()) {
                        playerData.operation = operation;
                    }
                }
            } finally {
                // The cursor is closed on every path, so the returned data holds no cursor for
                // release to free.
                if (operationCursor != null) {
                    operationCursor.close();
                }
            }
        }
        playerData.playerType = AuReApp.getModel().getPlayerModel().getPlayerInfo().getPlayerType();
        return playerData;
    }

    @Override
    protected void registerContentObserver(PlayerData data, ContentObserver observer) {
        super.registerContentObserver(data, observer);
        ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        resolver.registerContentObserver(
                AuReApp.getModel().getOperationModel().getUri(),
                false, observer);
        resolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(),
                false, observer);
    }
}
