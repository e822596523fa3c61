/*
 * Lists every DataTransferResource as a row in a single-choice list, marks the row that matches
 * the stored data transfer mode, and writes the tapped row's mode back to the settings model. The
 * constructor copies the enum values and reads the current mode's ordinal as the selected
 * position. getView checks that row, and onItemClick updates the settings, then the selected
 * position, then the listener. Row order and mode ordinals must line up, because positions are
 * compared with DataTransferMode ordinals while clicks map rows to modes by constant name.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.datatransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.resources.DataTransferResource;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsViewHolder;
import com.velnenor.androidapp.audiorecorder.network.DataTransferMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Adapter that will be used to populate the {@link ListView} on the {@link DataTransferDialog}.
 */
public class DataTransferAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<DataTransferResource> mList;
    private ListView mListView;
    private Context mContext;
    private OnOptionSelectedListener mListener;
    /**
     * Updated on click, so later getView calls check the newly chosen row.
     */
    private int mSelectedPosition;

    public DataTransferAdapter(final Context context, final ListView listView,
                              OnOptionSelectedListener listener) {
        DataTransferResource[] valuesArray = DataTransferResource.values();
        mList = new ArrayList<>(Arrays.asList(valuesArray));
        mListView = listView;
        mContext = context;
        mListener = listener;

        mSelectedPosition = getSelectedPosition();
    }

    /**
     * Destroy all me data.
     */
    public void onDestroy() {
        // After this the adapter holds no list or views, so it must not be asked for rows or
        // clicks again.
        mContext = null;
        mList = null;
        mListener = null;
        mListView = null;
    }

    /**
     * Get the index of the selected {@link DataTransferResource}.
     *
     * @return The index of the selected option.
     */
    private int getSelectedPosition() {
        DataTransferMode mode = AuReApp.getModel().getSettingsModel().getDataTransferMode();
        // For example, a mode with ordinal 1 marks the second row as selected.
        return mode.ordinal();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DataTransferResource getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        SettingsViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.item_settings, null, false);
            holder = new SettingsViewHolder(view);

        } else {
            view = convertView;
            // Recycled rows carry their holder in the tag set at the end of this method, which
            // avoids repeated view lookups.
            holder = (SettingsViewHolder) view.getTag();
        }

        // Only the selected row sets the list's checked state; other rows leave it as the list
        // already has it.
        if (position == mSelectedPosition) {
            mListView.setSelection(position);
            mListView.setItemChecked(position, true);
        }

        DataTransferResource resource = mList.get(position);
        holder.name.setText(resource.getTextId());
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(resource.getIconId()));

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        DataTransferResource resource = mList.get(position);
        // valueOf throws IllegalArgumentException if a resource has no DataTransferMode constant
        // of the same name.
        DataTransferMode mode = DataTransferMode.valueOf(resource.name());
        AuReApp.getModel().getSettingsModel().setDataTransferMode(mode);

        mSelectedPosition = position;
        if (mListener != null) {
            mListener.onOptionSelected();
        }
    }

    /**
     * Interface to notify a new mode {@link DataTransferResource} was selected.
     */
    public interface OnOptionSelectedListener {

        /**
         * Notify a new option was selected.
         */
        void onOptionSelected();
    }
}
