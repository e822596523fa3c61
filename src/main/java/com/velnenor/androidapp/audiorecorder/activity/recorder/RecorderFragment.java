/*
 * Hosts the recorder screen inside the record_fragment container and ties a RecorderAdapter to the
 * fragment lifecycle. The adapter is built once the activity exists and the view is inflated, its
 * loader runs from onStart to onStop, and onDestroy releases it.
 */
package com.velnenor.androidapp.audiorecorder.activity.recorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * The RecorderFragment
 */
public class RecorderFragment extends Fragment {
    public static final String TAG = RecorderFragment.class.getSimpleName();

    private RecorderAdapter mRecorderAdapter;

    public static void show(FragmentManager fragmentManager) {
        // The tag lookup keeps a second copy from being added, and a destroyed manager gets no
        // transaction.
        if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isDestroyed()) {
            RecorderFragment recorderFragment = new RecorderFragment();
            // Committing with state loss allowed lets this run after the activity saved its state;
            // such a transaction may be lost if the activity is restored.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.record_fragment, recorderFragment, TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recorder, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity context = getActivity();
        LoaderManager loaderManager = context.getSupportLoaderManager();
        // getView is non-null here because onCreateView returned the inflated layout.
        mRecorderAdapter = new RecorderAdapter(context, loaderManager, getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        mRecorderAdapter.initLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
        mRecorderAdapter.destroyLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRecorderAdapter.onDestroy();
        mRecorderAdapter = null;
    }
}
