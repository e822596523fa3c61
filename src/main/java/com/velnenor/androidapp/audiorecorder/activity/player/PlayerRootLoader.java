/*
 * Loads a snapshot of the player's status and current entry from the app's player model. It
 * reloads that snapshot when the player model's URI reports a change.
 */
package com.velnenor.androidapp.audiorecorder.activity.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

public class PlayerRootLoader extends SupportDataLoader<PlayerData> {

    public PlayerRootLoader(Context context) {
        super(context);
    }

    @Override
    protected PlayerData loadData() {
        // getClass gives the runtime class, so a subclass such as PlayerLoader labels the thread
        // with its own name.
        Thread.currentThread().setName(getClass().getName());
        PlayerData playerData = new PlayerData();

        PlayerInfo playerInfo =
                AuReApp.getModel().getPlayerModel().getPlayerInfo();

        playerData.status = playerInfo.getStatus();
        playerData.entry = playerInfo.getEntry();

        return playerData;
    }

    @Override
    protected void registerContentObserver(PlayerData data, ContentObserver observer) {
        ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        // Passing false means only notifications for this exact URI trigger a reload, not those
        // for its descendants.
        resolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(),
                false, observer);
    }

    /**
     * The data holds only model objects and no cursor, so there is nothing to free.
     */
    @Override
    public void release(PlayerData data) {
        // Nothing to close
    }
}
