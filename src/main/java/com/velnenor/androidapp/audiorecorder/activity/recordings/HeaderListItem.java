/*
 * Fills a section header row with the entry's classification. When Timeline recognizes the
 * classification, its localized name is shown; otherwise the raw text is shown.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.resources.Timeline;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

public class HeaderListItem implements ItemAdapter<TimelineEntry> {

    private final TextView mTitle;

    public HeaderListItem(final View view) {
        mTitle = (TextView) view.findViewById(R.id.category_title);
    }

    @Override
    public void update(final Context context, final TimelineEntry file) {
        final String category = file.getClassification();
        final Timeline timeline = Timeline.fromString(category);
        final String title;
        // Timeline returns null for a classification it does not know, and that string is then
        // shown verbatim.
        if (timeline == null) {
            title = category;
        } else {
            title = timeline.toString(context);
        }
        mTitle.setText(title);
    }

    @Override
    public void release() {
    }
}
