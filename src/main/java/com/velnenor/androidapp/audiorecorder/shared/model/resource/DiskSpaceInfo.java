package com.velnenor.androidapp.audiorecorder.shared.model.resource;

/**
 * class to hold disk space info.
 */
public class DiskSpaceInfo {
    public static final long ERROR_WHILE_RETRIEVING = -1;

    private final long mMinFreeSpace;
    private final long mOnLowFreeSpace;
    private final long mFreeSpace;

    /**
     * DiskSpaceInfo constructor.
     * @param minFreeSpace minimum free space.
     * @param onLowFreeSpace case on low free space.
     * @param freeSpace free space.
     */
    public DiskSpaceInfo(long minFreeSpace, long onLowFreeSpace, long freeSpace) {
        mMinFreeSpace = minFreeSpace;
        mOnLowFreeSpace = onLowFreeSpace;
        mFreeSpace = freeSpace;
    }

    public long getMinFreeSpace() {
        return mMinFreeSpace;
    }

    public long getOnLowFreeSpace() {
        return mOnLowFreeSpace;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    public boolean hasFreeSpace(long requestedSpace) {
        // With a free space of 1000 and a minimum of 200, requests up to 799 pass and 800 fails. A
        // free space of ERROR_WHILE_RETRIEVING rejects every non-negative request.
        long hasSpace = mFreeSpace - mMinFreeSpace;
        return requestedSpace < hasSpace;
    }
}
