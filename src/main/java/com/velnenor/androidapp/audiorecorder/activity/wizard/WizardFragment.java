/*
 * Hosts the wizard's pager, a row of two page dots and the skip and finish buttons inside the
 * activity's content view. startFragment adds it once, onViewCreated wires a WizardPagerAdapter
 * and restores the saved page, and onPageSelected keeps the dots, buttons and mCurrentPage in step
 * as pages change. Back moves one page back until the first page, where the activity handles it;
 * skip or finish marks the wizard as shown and switches to MainActivity.
 */
package com.velnenor.androidapp.audiorecorder.activity.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.common.activity.UIFlow;

/**
 * Wizard fragment that guides the user through an introduction
 * where they should set up their recording storage location.
 */
public class WizardFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UIFlow.OnBackPressedListener {

    /** The TAG name of the fragment. */
    public static final String TAG = "WizardFragment";
    /**
     * Key under which mCurrentPage is saved so the pager reopens on the same page after
     * recreation.
     */
    private static final String CURRENT_PAGE_KEY = "current_page";

    private ViewPager mPager;
    private ViewHolder mHolder;
    /**
     * Page indexes matching WizardPagerAdapter's two pages; PAGE_2 is treated as the last page.
     */
    private static final int PAGE_1 = 0;
    private static final int PAGE_2 = 1;

    /**
     * Page selected before the current one; onPageSelected reads it for the outgoing dot and the
     * fade direction before overwriting it.
     */
    private int mCurrentPage;

    public static void startFragment(FragmentActivity context) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();

        // The tag check keeps a second WizardFragment from being added when one is already
        // attached; the transaction is then left uncommitted.
        if (context.getSupportFragmentManager().findFragmentByTag(WizardFragment.TAG) == null) {
            transaction.replace(android.R.id.content, new WizardFragment(), WizardFragment.TAG);
            transaction.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizard, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(CURRENT_PAGE_KEY, mCurrentPage);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh start opens page 0; after recreation the saved index is used.
        int page = (savedInstanceState == null) ? 0 : savedInstanceState.getInt(CURRENT_PAGE_KEY);

        mHolder = new ViewHolder(view);
        mPager = (ViewPager) view.findViewById(R.id.wizard_pager);

        PagerAdapter pagerAdapter = new WizardPagerAdapter(getActivity(), getFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(this);
        // setCurrentItem must follow setAdapter, since a ViewPager with no adapter ignores the
        // request.
        mPager.setCurrentItem(page);

        mHolder.finishButton.setOnClickListener(this);
        mHolder.skipButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPager = null;
        mHolder = null;
    }

    @Override
    public boolean onBackPressed() {
        boolean backWasConsumed = false;
        // Returning true tells UIFlow the press is used up; on page 0, false lets the activity's
        // default back handling run.
        if (mPager.getCurrentItem() != 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            backWasConsumed = true;
        }

        return backWasConsumed;
    }

    @Override
    public void onPageSelected(int position) {
        boolean isLastPage = isLastPage(position);
        Context context = getActivity().getApplicationContext();
        // The new dot is enabled and the old one disabled through mCurrentPage, and the animation
        // reads it too, so the assignment has to come after both.
        enableNavigationItem(position, true);
        enableNavigationItem(mCurrentPage, false);
        setButtonsAnimation(context, position);
        mCurrentPage = position;

        mHolder.finishButton.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
        mHolder.skipButton.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
    }

    private void setButtonsAnimation(final Context context, final int position) {
        final boolean isLastPage = isLastPage(position);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_animation);
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_animation);

        if (isLastPage) {
            mHolder.finishButton.startAnimation(fadeIn);
            mHolder.skipButton.startAnimation(fadeOut);
        } else if (mCurrentPage == PAGE_2) {
            mHolder.finishButton.startAnimation(fadeOut);
            mHolder.skipButton.startAnimation(fadeIn);
        }
    }

    private boolean isLastPage(int position) {
        return position == PAGE_2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_button:
            case R.id.skip_button:
                AuReApp.getModel().getSettingsModel().setShowWizard(false);
                AuReApp.getModel().getSettingsModel().setWizardWasDisplayed(true);
                // Both settings are saved first; the switch to MainActivity only happens while the
                // fragment is resumed, so a click arriving after a pause changes the settings but
                // stays on the wizard.
                if (isResumed()) {
                    Activity activity = getActivity();
                    MainActivity.startActivity(activity);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    private void enableNavigationItem(int position, boolean enable) {
        ImageView view;
        switch (position) {
            case PAGE_1:
                view = mHolder.dot1;
                break;
            case PAGE_2:
                view = mHolder.dot2;
                break;
            default:
                // Fallback to top navigation item if we encounter the unexpected.
                view = mHolder.dot1;
        }
        view.setImageResource(enable ? R.drawable.wizard_nav_enabled : R.drawable.wizard_nav_disabled);
    }

    /**
     * Caches the two buttons and two dots looked up in onViewCreated; onDestroy clears it together
     * with the pager.
     */
    public class ViewHolder {
        private final Button skipButton;
        private final Button finishButton;
        private final ImageView dot1;
        private final ImageView dot2;

        private ViewHolder(View view) {
            finishButton = (Button) view.findViewById(R.id.finish_button);
            skipButton = (Button) view.findViewById(R.id.skip_button);
            dot1 = (ImageView) view.findViewById(R.id.imageView1);
            dot2 = (ImageView) view.findViewById(R.id.imageView2);
        }
    }
}
