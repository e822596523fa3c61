/*
 * Feeds a pager with usage tips pages: getItem makes a new UsageTipsFragment for each requested
 * position, and the count is fixed at two, matching the two images the fragment sets.
 */
package com.velnenor.androidapp.audiorecorder.activity.usagetips;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class UsageTipsPagerAdapter extends FragmentStatePagerAdapter {

    public static final int NUM_PAGES = 2;

    public UsageTipsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        fragment = UsageTipsFragment.newInstance(pos);
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
