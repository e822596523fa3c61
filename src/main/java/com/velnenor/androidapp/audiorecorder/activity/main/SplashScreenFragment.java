/*
 * Shows the splash layout and, after its view's first global layout, waits one second and swaps in
 * the main screen. The layout callback removes itself before scheduling, so the swap is scheduled
 * once. The delayed task reuses a MainFragment found by tag, or creates one, and replaces this
 * fragment in R.id.fragment with it.
 */
package com.velnenor.androidapp.audiorecorder.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * The SplashScreenFragment shows the splash screen and, after the first layout,
 * replaces itself with the MainFragment.
 */
public class SplashScreenFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final String TAG = SplashScreenFragment.class.getSimpleName();

    private ViewTreeObserver mObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root params are ignored; the fragment manager
        // attaches the view to the container.
        View view = inflater.inflate(R.layout.fragment_splash_screen, null);

        // The observer is kept so the listener can be removed; it is taken again from the view if it dies.
        mObserver = view.getViewTreeObserver();
        mObserver.addOnGlobalLayoutListener(this);

        return view;
    }

    @Override
    public void onGlobalLayout() {
        FragmentActivity activity = getActivity();

        // With no activity the fragment is detached and nothing is scheduled; the listener stays
        // registered and fires again on the next layout.
        if (activity != null) {

            // A ViewTreeObserver that is no longer alive throws if used, so the view's current
            // observer is fetched before removing the listener.
            if (!mObserver.isAlive() && getView() != null) {
                mObserver = getView().getViewTreeObserver();
            }
            if (mObserver.isAlive()) {
                mObserver.removeOnGlobalLayoutListener(this);
            }

            Handler handler = new Handler();
            // The Handler binds to this callback's thread and runs the task after 1000 ms; if the
            // fragment is detached by then, getFragmentManager() returns null and the swap is
            // skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        Fragment fragment = fragmentManager.findFragmentByTag(MainFragment.TAG);
                        if (fragment == null) {
                            fragment = new MainFragment();
                        }
                        // commitAllowingStateLoss lets the swap go through even if the activity
                        // saved its state during the delay.
                        fragmentManager.beginTransaction().replace(R.id.fragment, fragment, MainFragment.TAG)
                                .commitAllowingStateLoss();
                    }
                }
            }, 1000);
        }
    }
}
