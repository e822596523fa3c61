/*
 * Maps each recording-date group to a short key string and a display string resource. A static map
 * built once at class load from every constant's key lets fromString turn a stored key back into
 * its constant, while toString(Context) gives the localized group title.
 */
package com.velnenor.androidapp.audiorecorder.activity.resources;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.HashMap;
import java.util.Map;

public enum Timeline {

    /* The following must have different unique strings,
       since they are used as lookup keys in fromString.
    */
    TODAY("-1", R.string.AURE_TIMELINE_TODAY),

    YESTERDAY("-2", R.string.AURE_TIMELINE_YESTERDAY),

    THIS_WEEK("-3", R.string.AURE_TIMELINE_THIS_WEEK),

    LAST_WEEK("-4", R.string.AURE_TIMELINE_LAST_WEEK),

    THIS_MONTH("-5", R.string.AURE_TIMELINE_THIS_MONTH),

    LAST_MONTH("-6", R.string.AURE_TIMELINE_LAST_MONTH),

    THIS_YEAR("-7", R.string.AURE_TIMELINE_THIS_YEAR),

    /*
     * Group title for recordings that lack a date.
     */
    NO_DATE("-8", R.string.AURE_TIMELINE_NO_DATE);

    private static final Map<String, Timeline> STRING_TO_TIMELINE = new HashMap< String, Timeline>();

    static {
        for (final Timeline timeline : values()) {
            // toString() is overridden to return the key, so this maps "-3" to THIS_WEEK; a
            // repeated key would overwrite the earlier entry.
            STRING_TO_TIMELINE.put(timeline.toString(), timeline);
        }
    }

    private final String key;

    private final int resourceId;

    private Timeline(final String key, final int resourceId) {
        this.key = key;
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return key;
    }

    public String toString(final Context context) {
        return context.getString(resourceId);
    }

    public static Timeline fromString(final String key) {
        // Returns null for any key not in the map, including null.
        return STRING_TO_TIMELINE.get(key);
    }
}
