/*
 * Supplies the wizard's two pages: the constructor instantiates WizardInitialFragment for position
 * 0 and WizardStorageFragment for position 1 with no arguments and stores them in a SparseArray,
 * and getItem hands back the stored instance for a position.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

public class WizardPagerAdapter extends FragmentStatePagerAdapter {
    private static final int NUM_PAGES = 2;
    private final Context mContext;
    private final SparseArray<Fragment> mFragments;

    public WizardPagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        mContext = activity.getApplicationContext();
        // NUM_PAGES must match the addFragment calls here and the PAGE_ constants in
        // WizardFragment; a position with no stored page makes getItem return null.
        mFragments = new SparseArray<>(NUM_PAGES);
        addFragment(0, WizardInitialFragment.class);
        addFragment(1, WizardStorageFragment.class);
    }

    private void addFragment(int position, Class<? extends Fragment> clazz) {
        Fragment fragmentPage = Fragment.instantiate(mContext, clazz.getName(), null);
        mFragments.put(position, fragmentPage);
    }

    @Override
    public Fragment getItem(int pos) {
        return mFragments.get(pos);
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

}
