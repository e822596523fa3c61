package com.velnenor.androidapp.audiorecorder.model;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationType;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;

/**
 * This class holds the parceler for the part of the database that belong to the timeline.
 * It has timeline specific columns which are used to represent pending, running entries in the timeline.
 */
public class TimelineEntry extends Entry {

    /**
     * The view type of a timeline header.
     */
    public static final int TIMELINE_HEADER_TYPE = -1;

    /**
     * The view type of an audio entry.
     */
    public static final int AUDIO_TYPE = 1;

    /**
     * View type of the entry.
     */
    public static final String FIELD_TYPE = "type";

    /**
     * Request id of the cloud operation.
     */
    public static final String FIELD_REQUEST_ID = "request_id";

    /**
     * The status of the operation executed for the entry.
     */
    public static final String FIELD_STATUS = "status";

    /**
     * The classification of the entry, if specified.
     */
    public static final String FIELD_CLASSIFICATION = "classification";

    /**
     * The creator.
     */
    public static final ParcelableCreator<TimelineEntry> ENTRY_PARCELABLE_CREATOR =
            new ParcelableCreator<>(TimelineEntry.class);

    /**
     * TIMELINE_HEADER_TYPE (-1) or AUDIO_TYPE (1). The int default of 0 is neither.
     */
    private int mType;

    private int mRequestId;

    /**
     * Null until set.
     */
    private OperationStatus mOperationStatus;

    private OperationType mOperationType;

    private String mClassification;

    /**
     * @return The type of the entry.
     */
    public int getType() {
        return mType;
    }

    /**
     * Sets the type of the entry. Use predefined values to give this value: TIMELINE_HEADER_TYPE or AUDIO_TYPE.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * @return The request id of the entry.
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * Sets the id of the request
     *
     * @param requestId The request id of the entry.
     */
    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    /**
     * Gets the operation status of the entry.
     *
     * @return The operation status.
     */
    public OperationStatus getOperationStatus() {
        return mOperationStatus;
    }

    /**
     * Sets the status of the entry.
     *
     * @param operationStatus The operation status
     */
    public void setOperationStatus(OperationStatus operationStatus) {
        mOperationStatus = operationStatus;
    }

    /**
     * @return The operation type of the entry.
     */
    public OperationType getOperationType() {
        return mOperationType;
    }

    /**
     * Sets the operation type of the entry.
     *
     * @param operationType The operation type.
     */
    public void setOperationType(OperationType operationType) {
        mOperationType = operationType;
    }

    /**
     * @return The classification of the entry.
     */
    public String getClassification() {
        return mClassification;
    }

    /**
     * Sets the classification of the entry.
     *
     * @param classification The classification
     */
    public void setClassification(String classification) {
        mClassification = classification;
    }

    @Override
    public String getSimpleName() {
        String name;
        // Headers take the classification as their displayed name, which is null if no
        // classification was set. Audio entries use the Entry name.
        if (mType == TIMELINE_HEADER_TYPE) {
            name = mClassification;
        } else {
            name = super.getSimpleName();
        }
        return name;
    }

    /**
     * Returns the creator typed for TimelineEntry, so the subclass fields come with it.
     */
    @Override
    public ParcelableCreator<TimelineEntry> getCreator() {
        return ENTRY_PARCELABLE_CREATOR;
    }
}
