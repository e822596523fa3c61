/*
 * Supplies the rows of the recording options list and handles clicks on them. The option list is
 * fixed at construction from the entry's format, and getView draws each option's icon and name
 * through a ViewHolder stored in the row tag. onItemClick runs the action for the option, most of
 * them after an analytics event, and then tells the listener, which dismisses the options dialog.
 * onDestroy clears every reference except the entry, so no other method may run after it.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.crop.CropDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteSingleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.details.RecordingDetailsDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.filter.ApplyFilterDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.move.MoveFileDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.rename.RenameFileDialog;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.FileOption;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.OptionScreen;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This adapter is responsible to provide the data to the recording options dialog.
 */
public class RecordingOptionsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private FragmentActivity mContext;
    private List<RecordingOption> mList;
    private LayoutInflater mInflater;
    /**
     * RecordingOptionsDialog supplies the activity's support fragment manager, so dialogs opened
     * from here are added to the activity and stay after the options dialog is dismissed.
     */
    private FragmentManager mFragmentManager;
    private final Entry mEntry;
    private OnOptionSelectedListener mListener;

    public RecordingOptionsAdapter(FragmentActivity context, FragmentManager fragmentManager, Entry entry,
                                   OnOptionSelectedListener listener) {
        mContext = context;
        mInflater = context.getLayoutInflater();
        // MR122 entries get the list without the options flagged as filters, which removes
        // APPLY_FILTERS and CROP. Every other format shows all seven options in enum order.
        if (entry.getFormat() == AudioFormat.MR122) {
            mList = RecordingOption.nonFilterValues();
        } else {
            mList = Arrays.asList(RecordingOption.values());
        }
        mFragmentManager = fragmentManager;
        mEntry = entry;
        mListener = listener;
    }

    /**
     * This must be used to clean up the adapter. All members must be removed.
     */
    public void onDestroy() {
        // Clearing these releases the activity while the list may still hold this adapter. mEntry
        // is final and is kept.
        mFragmentManager = null;
        mContext = null;
        mInflater = null;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Recycled rows bring their ViewHolder in the tag, which avoids repeated view lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_recording_options_list, null);
            holder = new ViewHolder(view);
        }
        RecordingOption option = mList.get(position);
        holder.icon.setImageResource(option.getIconId());
        holder.name.setText(option.getNameId());
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list that getView used, so the clicked row and the handled
        // option match.
        RecordingOption option = mList.get(position);
        switch (option) {
            case APPLY_FILTERS:
                ApplyFilterDialog.show(mFragmentManager, mEntry);
                break;

            case MOVE_FILE:
                // MoveFileDialog takes a list, so the single entry is wrapped in one.
                ArrayList<Entry> entries = new ArrayList<>();
                entries.add(mEntry);
                MoveFileDialog.show(mFragmentManager, entries);
                break;

            case RENAME:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.RENAME, OptionScreen.OVERFLOW_MENU);
                RenameFileDialog.show(mFragmentManager, mEntry);
                break;

            case CROP:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.CROP, OptionScreen.OVERFLOW_MENU);
                AuReApp.getMediaPlayerAPI().stop();
                CropDialog.show(mFragmentManager, mEntry);
                break;

            case SHARE:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.SHARE, OptionScreen.OVERFLOW_MENU);
                List<Entry> list = new ArrayList<>();
                list.add(mEntry);
                // Sharing needs no dialog. The provider manager gets the activity and a one-entry
                // list.
                AuReApp.getProviderManager().shareFile(mContext, list);
                break;

            case DELETE:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.DELETE, OptionScreen.OVERFLOW_MENU);
                DeleteSingleDialog.show(mFragmentManager, mEntry);
                break;

            case DETAILS:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.DETAILS, OptionScreen.OVERFLOW_MENU);
                RecordingDetailsDialog.show(mFragmentManager, mEntry);
                break;
        }
        // Runs after each option's action, and RecordingOptionsDialog dismisses itself in this
        // callback.
        if (mListener != null) {
            mListener.onOptionSelected(option);
        }
    }

    /**
     * Interface to get clicked list item.
     */
    public interface OnOptionSelectedListener {

        /**
         * @param option which has been pressed.
         */
        void onOptionSelected(RecordingOption option);
    }

    /**
     * Provides a reference to the views for each data item.
     */
    public static class ViewHolder {
        /**
         * name is bound to the view with id title in the row layout.
         */
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.title);
        }
    }
}
