/*
 * Lists every RecordingFilter value with its icon and name. On a click it runs that filter on the
 * entry given at construction through the provider manager, after sending a file-option analytics
 * event tagged with the overflow menu screen. The clicked filter is then passed to the listener,
 * and ApplyFilterDialog uses that call to close itself. onDestroy drops the context, list and
 * listener, so it has to be the last call made on the adapter.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.filter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption.RecordingOptionsAdapter;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.FileOption;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.OptionScreen;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for RecordingFilter menu items.
 */
public class ApplyFilterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Entry that a chosen filter is applied to. It is fixed for the adapter's lifetime.
     */
    private final Entry mEntry;
    private Activity mContext;
    private List<RecordingFilter> mList;
    private OnFilterSelectedListener mListener;

    /**
     * Interface definition for a callback to be invoked when a RecordingFilter of the list is selected.
     */
    public interface OnFilterSelectedListener {

        /**
         * Called when an item in the ApplyFilterAdapter list has been clicked.
         *
         * @param filter The RecordingFilter that was clicked.
         */
        public void onFilterSelected(RecordingFilter filter);
    }

    /**
     * Constructor of ApplyFilterAdapter.
     *
     * @param context  Current activity context.
     * @param entry    Selected entry.
     * @param listener Listener for the filter options.
     */
    public ApplyFilterAdapter(Activity context, Entry entry, OnFilterSelectedListener listener) {
        mContext = context;
        // Rows follow enum declaration order, so position 0 is WIND_FILTER and position 1 is
        // NORMALIZATION.
        mList = Arrays.asList(RecordingFilter.values());
        mEntry = entry;
        mListener = listener;
    }

    /**
     * Should be called on fragment onDestroy method.
     */
    public void onDestroy() {
        // Any later call to getCount, getItem, getView or onItemClick would reach the null list,
        // so this must come after all other use.
        mContext = null;
        mList = null;
        mListener = null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RecordingOptionsAdapter.ViewHolder holder;
        // A recycled row carries its ViewHolder in its tag, which is set at the end of this
        // method, so its child views aren't looked up again.
        if (convertView != null) {
            view = convertView;
            holder = (RecordingOptionsAdapter.ViewHolder) convertView.getTag();
        } else {
            // Reuses the recording options ViewHolder to reach the row's icon and name views.
            view = mContext.getLayoutInflater().inflate(R.layout.item_recording_filter_list, null);
            holder = new RecordingOptionsAdapter.ViewHolder(view);
        }

        RecordingFilter option = mList.get(position);

        holder.icon.setImageResource(option.getIconId());
        holder.name.setText(option.getNameId());

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        RecordingFilter option = mList.get(position);
        // Each case logs the analytics event before starting the work on the entry. Any other
        // value only notifies the listener.
        switch (option) {
            case NORMALIZATION:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.NORMALIZATION, OptionScreen.OVERFLOW_MENU);
                AuReApp.getProviderManager().normalizeFile(mEntry);
                break;
            case WIND_FILTER:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.WIND_FILTER, OptionScreen.OVERFLOW_MENU);
                AuReApp.getProviderManager().filterFile(mEntry);
                break;
            default:
                break;
        }

        // The listener is told about every click, even when no case matched.
        if (mListener != null) {
            mListener.onFilterSelected(option);
        }
    }
}
