/*
 * A DataLoader that builds the same RecorderDetails snapshot as the loader in AuReControlManager:
 * recorder info, player info, the recorder's entry and the latest operation. Unlike that loader,
 * it observes only the recorder model URI. The data argument is ignored when the observer is
 * registered, and release does nothing.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.content.Context;
import android.database.ContentObserver;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.activity.loader.DataLoader;

public class AudioRecorderLoader extends DataLoader<RecorderDetails> {
    public AudioRecorderLoader(Context context) {
        super(context);
    }

    @Override
    protected RecorderDetails loadData() {
        RecorderDetails recorderDetails = new RecorderDetails();
        recorderDetails.recorderInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();
        recorderDetails.playerInfo = AuReApp.getModel().getPlayerModel().getPlayerInfo();
        recorderDetails.entry = recorderDetails.recorderInfo.getEntry();
        recorderDetails.operation = AuReApp.getModel().getOperationModel().getLast();

        return recorderDetails;
    }

    @Override
    protected void registerContentObserver(RecorderDetails data, ContentObserver contentObserver) {
        getContext().getContentResolver().registerContentObserver(
                AuReApp.getModel().getRecorderModel().getUri(),
                false, contentObserver);
    }

    @Override
    public void release(RecorderDetails data) {
    }
}
