package com.velnenor.androidapp.audiorecorder.activity.player;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.Operation;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;

/**
 * What the player loaders hand to the player views.
 */
public class PlayerData {

    /**
     * The status of the player.
     */
    public PlayerStatus status;

    /**
     * The entry in the player, null when there is none.
     */
    public Entry entry;

    /**
     * The unfinished operation on the entry, null when there is none.
     */
    public Operation operation;

    /**
     * Which player plays the entry, set by PlayerLoader only.
     */
    public PlayerType playerType;
}
