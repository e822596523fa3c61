package com.velnenor.androidapp.audiorecorder.model.memory;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;

/**
 * Model holding information about playback.
 */
public class PlayerModel extends Model {

    /** The name of the model. */
    public static final String MODEL_NAME = "player";

    /** The curret playback information. */
    private PlayerInfo mPlayerInfo = new PlayerInfo();

    /**
     * Creates the model using the provided manager.
     *
     * @param manager The model manager.
     */
    public PlayerModel(final ModelManager manager) {
        super(manager);
    }

    /**
     * Gets the current playback information for this model.
     *
     * @return The curret playback information for this model.
     */
    public PlayerInfo getPlayerInfo() {
        // Returns the held instance, not a copy. Changing it through its setters does not call
        // addNotifyChange.
        return mPlayerInfo;
    }

    /**
     * Sets the playback information for this model.
     *
     * @param playerInfo The new playback information for this model.
     */
    public void setPlayerInfo(final PlayerInfo playerInfo) {
        // Only replacing the whole object notifies listeners.
        mPlayerInfo = playerInfo;
        addNotifyChange();
    }

    /**
     * Checks whether the provided entry is currently playing.
     *
     * @param entry The entry to check for playback.
     * @return True if the provided entry is playing, false otherwise.
     */
    public boolean isPlayingEntry(final Entry entry) {
        // Uses Entry.equals against the stored entry. A null argument throws NullPointerException,
        // while a null stored entry just gives false.
        return entry.equals(mPlayerInfo.getEntry());
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public void onDeleteModel() {
        // nothing to do here
    }

    @Override
    public void onCreateModel() {
        // nothing to do here
    }
}
