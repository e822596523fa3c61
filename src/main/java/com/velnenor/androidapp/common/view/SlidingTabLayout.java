package com.velnenor.androidapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a {@link ViewPager}: one tab per page, titled with the page title. Tapping a
 * tab shows its page, and a bar under the tabs follows the pager as it scrolls. The row scrolls
 * sideways when the tabs do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the selection bar under a tab.
     */
    public interface TabColorizer {
        /**
         * @param position The position of the tab.
         * @return The colour of the bar under that tab.
         */
        int getIndicatorColor(int position);
    }

    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private static final int TAB_PADDING_DIPS = 16;

    private final TabStrip mTabStrip;

    private int mTabViewLayoutId;

    private int mTabViewTextViewId;

    private boolean mDistributeEvenly;

    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the layout of a tab.
     *
     * @param layoutResId The layout of one tab.
     * @param textViewId The id of the title TextView in it, or 0 when the layout's root is the
     *                   title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * @param distributeEvenly true to give every tab the same width across the whole row.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets what colours the selection bar.
     *
     * @param colorizer The colorizer.
     */
    public void setCustomTabColorizer(TabColorizer colorizer) {
        mTabStrip.mColorizer = colorizer;
        mTabStrip.invalidate();
    }

    /**
     * Makes one tab per page of the pager's adapter and follows the pager. Call it after the
     * adapter is set and holds its pages.
     *
     * @param viewPager The pager.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView = null;
            if (mTabViewLayoutId != 0) {
                tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
                if (mTabViewTextViewId != 0) {
                    titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                } else if (tabView instanceof TextView) {
                    titleView = (TextView) tabView;
                }
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                int padding = dips(TAB_PADDING_DIPS);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == mViewPager.getCurrentItem());

            LinearLayout.LayoutParams params;
            if (tabView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
            }
            if (mDistributeEvenly) {
                params.width = 0;
                params.weight = 1;
            }
            mTabStrip.addView(tabView, params);
        }
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    private int dips(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the bar, marks the selected tab and keeps it in view.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageScrolled(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            // A page chosen without scrolling (setCurrentItem before layout) still moves the bar.
            mTabStrip.onPageScrolled(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs in a row, with the selection bar drawn under them.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private TabColorizer mColorizer;
        private int mSelectedPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            mSelectedPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mSelectedPosition);
            if (tab == null || mColorizer == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            if (mOffset > 0f && next != null) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            mPaint.setColor(mColorizer.getIndicatorColor(mSelectedPosition));
            int bottom = getHeight();
            canvas.drawRect(left, bottom - dips(INDICATOR_HEIGHT_DIPS), right, bottom, mPaint);
        }
    }
}
