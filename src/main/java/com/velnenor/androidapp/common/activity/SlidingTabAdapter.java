package com.velnenor.androidapp.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velnenor.androidapp.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for tabs: each tab has a title and a fragment class that is created when the
 * pager first needs its page. The adapter sets itself on the pager, and gives the tab layout the
 * colour of its selection indicator.
 */
public class SlidingTabAdapter extends FragmentPagerAdapter
        implements SlidingTabLayout.TabColorizer {

    /**
     * What a tab shows.
     */
    private static final class TabInfo {
        private final String mTitle;
        private final Class<? extends Fragment> mClass;
        private final Bundle mArgs;

        private TabInfo(String title, Class<? extends Fragment> clss, Bundle args) {
            mTitle = title;
            mClass = clss;
            mArgs = args;
        }
    }

    private final Context mContext;

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

    private final List<ViewPager.OnPageChangeListener> mListeners =
            new ArrayList<ViewPager.OnPageChangeListener>();

    private ViewPager mViewPager;

    private int mIndicatorColor;

    /**
     * Creates the adapter and sets it on the pager.
     *
     * @param activity The activity whose fragment manager holds the pages.
     * @param viewPager The pager that shows the tabs.
     */
    public SlidingTabAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mViewPager = viewPager;
        mViewPager.setAdapter(this);
    }

    /**
     * Sets the colour of the selection indicator under the tabs.
     *
     * @param color The colour.
     */
    public void setDefaultIndicatorColor(int color) {
        mIndicatorColor = color;
    }

    /**
     * Adds a listener to the pager's page changes; it is removed again by {@link #onDestroy()}.
     *
     * @param listener The listener.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListeners.add(listener);
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * Adds a tab at the end.
     *
     * @param title The tab title.
     * @param clss The class of the tab's fragment.
     * @param args The arguments of the fragment, may be null.
     */
    public void addTab(String title, Class<? extends Fragment> clss, Bundle args) {
        mTabs.add(new TabInfo(title, clss, args));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tab = mTabs.get(position);
        return Fragment.instantiate(mContext, tab.mClass.getName(), tab.mArgs);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).mTitle;
    }

    @Override
    public int getIndicatorColor(int position) {
        return mIndicatorColor;
    }

    /**
     * Removes the page change listeners and lets go of the pager.
     */
    public void onDestroy() {
        for (ViewPager.OnPageChangeListener listener : mListeners) {
            mViewPager.removeOnPageChangeListener(listener);
        }
        mListeners.clear();
        mViewPager = null;
    }
}
