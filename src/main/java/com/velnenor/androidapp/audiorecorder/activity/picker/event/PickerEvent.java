package com.velnenor.androidapp.audiorecorder.activity.picker.event;

/**
 * Class representing a picker event that is sent to the Audio Picker.
 */
public class PickerEvent {

    /**
     * View id that triggered the event, for example R.id.record_button or R.id.button_discard from
     * the picker recorder states.
     */
    private int mResourceId;
    private EventType mEventType;

    /**
     * Constructor of the PickerEvent class.
     *
     * @param resourceId
     *         id of the resource that created the event
     * @param eventType
     *         type of the event
     */
    public PickerEvent(int resourceId, EventType eventType) {
        mResourceId = resourceId;
        mEventType = eventType;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public EventType getEventType() {
        return mEventType;
    }

    /**
     * Type of the event. The possible types are listed in the enumerator:
     * - FINISH: finishes the picker activity
     * - RECORD: starts the recorder
     */
    public enum EventType {
        RECORD, FINISH
    }
}
