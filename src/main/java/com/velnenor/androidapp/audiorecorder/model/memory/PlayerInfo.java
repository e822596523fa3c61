/*
 * Holds the state of one player for storage and parceling: its type, its status (STOPPED until
 * set) and the entry it plays. equals and hashCode compare only the player type, the status and
 * the entry's URI, so the id and every other entry field are ignored. Two infos whose entries have
 * the same URI count as equal even if the Entry objects differ. getCreator hands the shared
 * CREATOR to the parcel framework to rebuild instances.
 */
package com.velnenor.androidapp.audiorecorder.model.memory;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

@UniqueConstraint(columnNames = { PlayerInfo.FIELD_STATUS })
public class PlayerInfo extends Entity {

    public static final String FIELD_ENTRY = "entry";
    public static final String FIELD_ID = "_id";
    public static final String FIELD_PLAYER_TYPE = "player_type";
    public static final String FIELD_STATUS = "status";

    public static final ParcelableCreator<PlayerInfo> CREATOR = new ParcelableCreator<PlayerInfo>(
            PlayerInfo.class);

    @Column(name = FIELD_STATUS)
    private PlayerStatus mStatus = PlayerStatus.STOPPED;

    @Column(name = FIELD_ENTRY)
    private Entry mEntry = null;

    @Column(name = FIELD_ID)
    @Id
    private final Long mId = 0L;

    @Column(name = FIELD_PLAYER_TYPE)
    private PlayerType mPlayerType = null;

    public Long getId() {
        return mId;
    }

    public PlayerStatus getStatus() {
        return mStatus;
    }

    public void setStatus(final PlayerStatus status) {
        mStatus = status;
    }

    public Entry getEntry() {
        return mEntry;
    }

    public void setEntry(final Entry entry) {
        mEntry = entry;
    }

    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(final PlayerType playerType) {
        mPlayerType = playerType;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean retVal;
        if (this == obj) {
            retVal = true;
        } else if (obj == null || !(obj instanceof PlayerInfo)) {
            retVal = false;
        } else {
            // Starts as false and turns true only when all three compared values match.
            retVal = false;
            final PlayerInfo other = (PlayerInfo) obj;

            final PlayerType playerType = this.getPlayerType();
            final PlayerType otherPlayerType = other.getPlayerType();

            final PlayerStatus status = this.getStatus();
            final PlayerStatus otherStatus = other.getStatus();

            final Entry entry = this.getEntry();
            final Entry otherEntry = other.getEntry();

            // A missing entry leaves its URI null. TextUtils.equals treats two nulls as equal, so
            // two infos without entries match when their type and status match.
            String uri = null;
            String otherUri = null;

            if (entry != null) {
                uri = entry.getUri();
            }
            if (otherEntry != null) {
                otherUri = otherEntry.getUri();
            }

            // Player type and status are compared by reference, not with equals.
            if (playerType == otherPlayerType && status == otherStatus
                    && TextUtils.equals(uri, otherUri)) {
                retVal = true;
            }
        }

        return retVal;

    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal infos hash alike. With all
        // three null: 31*17=527, then 31*527=16337, then 31*16337=506447.
        final int prime = 31;
        int hash = 17;
        hash = prime * hash + ((mPlayerType != null) ? mPlayerType.hashCode() : 0);
        hash = prime * hash + ((mStatus != null) ? mStatus.hashCode() : 0);
        // An entry with a null URI adds 0, the same as no entry at all, which matches how equals
        // treats both as null URIs.
        hash = prime * hash
                + ((mEntry != null && mEntry.getUri() != null) ? mEntry.getUri().hashCode() : 0);
        return hash;
    }

    @Override
    public ParcelableCreator<PlayerInfo> getCreator() {
        return CREATOR;
    }

}
