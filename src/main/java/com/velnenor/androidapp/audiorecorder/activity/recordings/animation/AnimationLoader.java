package com.velnenor.androidapp.audiorecorder.activity.recordings.animation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.common.activity.loader.SupportDataLoader;

/**
 * A loader that loads the player info and keeps track of if the info changes.
 */
public class AnimationLoader extends SupportDataLoader<PlayerInfo> {

    /**
     * Constructs a new instance of the data loader.
     *
     * @param context The context to use.
     */
    public AnimationLoader(Context context) {
        super(context);
    }

    /**
     * The info comes from the shared player model, so the loader frees nothing.
     */
    @Override
    public void release(PlayerInfo playerInfo) {
        // Nothing to release
    }

    @Override
    protected PlayerInfo loadData() {
        return AuReApp.getModel().getPlayerModel().getPlayerInfo();
    }

    @Override
    protected void registerContentObserver(PlayerInfo playerInfo, ContentObserver observer) {
        // Uses the application context so the registration is not tied to an activity.
        // notifyForDescendants is false, so only changes to the exact player Uri trigger a reload.
        ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
        contentResolver.registerContentObserver(AuReApp.getModel().getPlayerModel().getUri(),
                false, observer);
    }
}
