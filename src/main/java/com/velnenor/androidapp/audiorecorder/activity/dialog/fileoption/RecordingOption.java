package com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the possible options shown related to a audio file in the Recordings screen.
 */
public enum RecordingOption {
    /**
     * Declaration order is the menu order. The third argument marks options that are hidden for
     * formats without filter support; this includes CROP.
     */
    SHARE(R.string.AURE_RECORDINGS_OPTIONS_SHARE, R.drawable.ic_options_share, false),
    RENAME(R.string.AURE_RECORDINGS_OPTIONS_RENAME, R.drawable.ic_options_rename, false),
    APPLY_FILTERS(R.string.AURE_RECORDINGS_OPTIONS_FILTERS, R.drawable.ic_options_filter, true),
    CROP(R.string.AURE_RECORDINGS_OPTIONS_CROP, R.drawable.ic_options_crop, true),
    MOVE_FILE(R.string.AURE_RECORDINGS_OPTIONS_MOVE, R.drawable.ic_options_move, false),
    DETAILS(R.string.AURE_RECORDINGS_OPTIONS_DETAILS, R.drawable.ic_options_details, false),
    DELETE(R.string.AURE_RECORDINGS_OPTIONS_DELETE, R.drawable.ic_options_delete, false);

    private int mIconId;
    private int mNameId;
    private boolean mIsFilter;

    RecordingOption(int nameId, int iconId, boolean isFilter) {
        mNameId = nameId;
        mIconId = iconId;
        mIsFilter = isFilter;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getNameId() {
        return mNameId;
    }

    public boolean isFilter() {
        return mIsFilter;
    }

    /**
     * Gets the options that are not filter only. Used for the AMR format,
     * which does not allow filters.
     *
     * @return the options that are not filters.
     */
    public static List<RecordingOption> nonFilterValues() {
        // Returns a new mutable list in declaration order. Dropping APPLY_FILTERS and CROP leaves
        // five of the seven options.
        List<RecordingOption> options = new ArrayList<>();
        for (RecordingOption option : RecordingOption.values()) {
            if (!option.isFilter()) {
                options.add(option);
            }
        }
        return options;
    }
}
