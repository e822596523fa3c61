package com.velnenor.androidapp.audiorecorder.activity.picker.state;

/**
 * Factory returning the corresponding {@link com.velnenor.androidapp.audiorecorder.activity.picker.state.PickerState}
 *  according to the status of max file size.
 */
public final class PickerStateFactory {

    private PickerStateFactory() {
        // no-op
    }

    /**
     * Creates picker state according to the max file size.
     *
     * @param maxFileSize the max file size
     * @return the picker state
     */
    public static PickerState create(long maxFileSize) {
        PickerState pickerState;

        // A max size of zero or less means no limit. Only a positive size shows the countdown.
        if (maxFileSize > 0) {
            pickerState = CountdownState.getInstance();
        } else {
            pickerState = UnlimitedState.getInstance();
        }
        return pickerState;
    }
}
