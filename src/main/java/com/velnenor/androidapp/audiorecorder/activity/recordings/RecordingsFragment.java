/*
 * Hosts the recordings list. show adds at most one instance, found by TAG, to the recordings
 * container. onViewCreated builds the list adapter and the animation adapter from the inflated
 * view. onStart starts both loaders and onStop destroys them, so loading runs only while the
 * fragment is started. onDestroy drops both adapters.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.recordings.animation.AnimationAdapter;

public class RecordingsFragment extends Fragment {

    private static final String TAG = RecordingsFragment.class.getSimpleName();
    private RecordingsListAdapter mAdapter;
    private AnimationAdapter mAnimationAdapter;

    public static void show(final FragmentManager fragmentManager) {
        // The tag lookup makes repeated show calls add only one fragment.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            // commitAllowingStateLoss does not throw after the activity's state is saved; the
            // addition can then be lost if the activity is later restored.
            fragmentManager.beginTransaction().add(R.id.recordings_fragment, new
                   RecordingsFragment(), TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_recordings, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        ListView listView = (ListView) view.findViewById(R.id.recordings_list);
        mAdapter = new RecordingsListAdapter(activity, view);
        mAnimationAdapter = new AnimationAdapter(activity, listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapters are created in onViewCreated, which runs before onStart, so they exist
        // here.
        mAdapter.initLoader();
        mAnimationAdapter.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so each start and stop cycle creates and tears down the loaders
        // once.
        mAdapter.destroyLoader();
        mAnimationAdapter.destroyLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter = null;
        mAnimationAdapter = null;
    }
}
