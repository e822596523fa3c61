package com.velnenor.androidapp.common.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Hands the back key of an activity to the fragment shown in one of its containers.
 */
public final class UIFlow {

    /**
     * A fragment that handles the back key itself, e.g. to go back one page.
     */
    public interface OnBackPressedListener {
        /**
         * Called when the back key is pressed while the fragment is shown.
         *
         * @return true if the fragment consumed the key, false to let the activity handle it.
         */
        boolean onBackPressed();
    }

    private UIFlow() {
    }

    /**
     * Offers the back key to the fragment in a container.
     *
     * @param activity The activity that got the back key.
     * @param containerId The id of the container that holds the fragment.
     * @return true if the fragment consumed the key; false if there is no such fragment, it is
     *         not an {@link OnBackPressedListener} or it did not consume the key.
     */
    public static boolean onBackPressed(FragmentActivity activity, int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        return fragment instanceof OnBackPressedListener
                && ((OnBackPressedListener) fragment).onBackPressed();
    }
}
