package com.velnenor.androidapp.audiorecorder.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recorder.RecorderFragment;
import com.velnenor.androidapp.audiorecorder.activity.recordings.RecordingsFragment;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.activity.SlidingTabAdapter;
import com.velnenor.androidapp.common.view.SlidingTabLayout;

/**
 * This fragment is the home of the MainActivity. It is responsible of holding both tabs
 * and whatever fragment is being show at the moment.
 */
public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static final String TAG = MainFragment.class.getSimpleName();

    /** Tabs positions */
    public static final int RECORD_TAB = 0;
    /**
     * Must match the order of the addTab calls in setupTabs: recorder is 0, recordings is 1.
     */
    public static final int RECORDINGS_TAB = 1;

    /**
     * Extra for knowing which tab is focused
     */
    public static final String EXTRA_CURRENT_TAB = "EXTRA_CURRENT_TAB";

    private int mCurTab;
    private SlidingTabAdapter mAdapter;
    private ViewPager mViewPager;

    /**
     * Default constructor.
     */
    public MainFragment() {
    }

    /**
     * Create the MainFragment
     *
     * @param fragmentManager FragmentManager
     */
    public static void show(FragmentManager fragmentManager) {

        // The tag check avoids duplicates. A plain commit throws IllegalStateException if called
        // after the activity saved its state.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            MainFragment mainFragment = new MainFragment();

            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment, mainFragment, TAG)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Only the phone layout has a pager. Without one, both fragments are added side by side.
        if (mViewPager != null) {
            setupTabs(view);
        } else {
            setupTabletLayout();
        }

        // Runs after setupTabs so the pager already has its adapter when the tab is selected.
        recoverSelectedTab(savedInstanceState);

        AuReApp.getAnalyticsManager().sendScreenView(ApplicationScreen.RECORDER);
    }

    /**
     * Set up the phone layout, having tabs and both fragments.
     *
     * @param view with the 2 tabs
     */
    private void setupTabs(View view) {

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        mAdapter = new SlidingTabAdapter(getActivity(), mViewPager);
        mAdapter.setDefaultIndicatorColor(getResources().getColor(R.color.tab_selected_color));
        mAdapter.addOnPageChangeListener(this);
        mAdapter.addTab(
                getString(R.string.AURE_TAB_TITLE_RECORDER),
                RecorderFragment.class,
                null);
        mAdapter.addTab(
                getString(R.string.AURE_TAB_TITLE_RECORDINGS),
                RecordingsFragment.class,
                null);

        slidingTabLayout.setCustomTabView(R.layout.tab_layout, 0);
        slidingTabLayout.setDistributeEvenly(true);

        slidingTabLayout.setCustomTabColorizer(mAdapter);
        slidingTabLayout.setViewPager(mViewPager);


    }

    /**
     * Sets up tablet layout showing both fragments at once instead of tabs.
     */
    private void setupTabletLayout() {

        Activity activity = getActivity();

        // Skips adding child fragments while the activity is finishing or this fragment is
        // detached.
        if (!activity.isFinishing() && isAdded()) {

            RecorderFragment.show(getFragmentManager());
            RecordingsFragment.show(getFragmentManager());
        }
    }

    /**
     * Recover the last selected tab by the user (or the first one)
     *
     * @param savedInstanceState the state of the application
     */
    private void recoverSelectedTab(Bundle savedInstanceState) {
        int curTab;
        // A fresh start reads the tab from the intent, which onSaveInstanceState also writes. A
        // restore reads it from the bundle. -1 means no tab was stored.
        if (savedInstanceState == null) {
            curTab = getActivity().getIntent().getIntExtra(EXTRA_CURRENT_TAB, -1);
        } else {
            curTab = savedInstanceState.getInt(EXTRA_CURRENT_TAB, -1);
        }

        // With no stored tab, the recordings tab opens whenever the player status is anything but
        // STOPPED.
        if (curTab == -1) {
            PlayerInfo info = AuReApp.getModel().getPlayerModel().getPlayerInfo();
            if (info.getStatus() != PlayerStatus.STOPPED) {
                curTab = RECORDINGS_TAB;
            } else {
                curTab = RECORD_TAB;
            }
        }
        if (mViewPager != null) { // phone layout
            mViewPager.setCurrentItem(curTab);
        } else { // tablet layout
            // With no pager on tablet, the value is only kept so it is saved again.
            mCurTab = curTab;
        }
    }

    /**
     * Saves the selected tab when the view changes their state.
     *
     * @param savedInstanceState the savedInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Also copied into the activity intent, so a MainFragment created later from the same
        // intent reopens this tab.
        savedInstanceState.putInt(EXTRA_CURRENT_TAB, mCurTab);

        Intent intent = getActivity().getIntent();
        intent.putExtra(EXTRA_CURRENT_TAB, mCurTab);
        getActivity().setIntent(intent);
    }

    /**
     * Releases the adapter and the view pager
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is null in the tablet layout.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        mViewPager = null;
    }

    /**
     * Changes the tab to the desired tabNumber.
     *
     * @param tabNumber tab to go
     */
    public void changeTab(int tabNumber) {
        // Does nothing on tablet, where both fragments are always visible.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tabNumber);
        }
    }

    /**
     * Gets the current analytics tab description
     *
     * @param position of the current Tab.
     * @return description of the tab
     */
    private ApplicationScreen getApplicationScreen(int position) {
        // Any page other than a RecorderFragment is reported as RECORDINGS.
        return mAdapter.getItem(position) instanceof RecorderFragment
                ? ApplicationScreen.RECORDER
                : ApplicationScreen.RECORDINGS;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /** Empty method */
    }

    @Override
    public void onPageSelected(int position) {
        ApplicationScreen applicationScreen = getApplicationScreen(position);
        AuReApp.getAnalyticsManager().sendScreenView(applicationScreen);
        // Records the page that onSaveInstanceState persists.
        mCurTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /** Empty method */
    }
}
