/*
 * Measures a ListView at the full height of all its rows instead of a bounded height, so that an
 * enclosing ScrollView does the scrolling.
 */
package com.velnenor.androidapp.audiorecorder.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The view that allows to scroll inside a {@link android.widget.ScrollView} by defining a fixed
 * height.
 */
public class FixedScrollListView extends ListView {
    public FixedScrollListView(Context context) {
        super(context);
    }

    public FixedScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST with this huge bound lets the list report its whole content height.
        int customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
        // Writing the measured height into the layout params fixes that height for the parent's
        // layout; the view needs layout params from its parent here.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
