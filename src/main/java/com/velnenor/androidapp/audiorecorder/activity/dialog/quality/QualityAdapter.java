/*
 * Feeds the audio quality list with one row per format from AudioFormatResource.enabledValues(),
 * and marks the row that matches the format stored in the settings model. It also handles clicks
 * and long clicks. Either one turns the row's resource into an AudioFormat, saves it as the audio
 * quality setting, then calls OnQualitySelectedListener. onDestroy drops every reference, so the
 * adapter must not be used afterwards.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.quality;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.AudioFormat;

import java.util.List;

public class QualityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener {

    /**
     * Called after the new quality has already been saved, so the receiver only needs to react,
     * for example by closing.
     */
    public interface OnQualitySelectedListener {
        void onQualitySelected();
    }

    private List<AudioFormatResource> mList;

    private Activity mContext;

    private OnQualitySelectedListener mListener;

    private int mSelectedPosition;

    private ListView mListView;

    public QualityAdapter(Activity context, ListView listView, OnQualitySelectedListener listener) {
        mContext = context;
        mListView = listView;
        mListener = listener;
        initList();
        // Computed once, here. If the stored format is not among the enabled values, indexOf gives
        // -1 and no row is ever checked. A later selectQuality does not update this field.
        mSelectedPosition = getSelectedPosition();
    }

    public void onDestroy() {
        mContext = null;
        mList = null;
        mListener = null;
        mListView = null;
    }

    private void initList() {
        mList = AudioFormatResource.enabledValues();
    }

    private int getSelectedPosition() {
        AudioFormat audioFormat = AuReApp.getModel().getSettingsModel().getAudioQuality();
        return mList.indexOf(AudioFormatResource.fromAudioFormat(audioFormat));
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
        // The row index serves as the id, which works because mList is fixed once the adapter is
        // built.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A recycled row carries the holder stored by setTag below, so the findViewById lookups
        // are not repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            view = mContext.getLayoutInflater().inflate(R.layout.dialog_quality_item, null);
            viewHolder = new ViewHolder(view);
        }
        AudioFormatResource audioFormat = mList.get(position);
        viewHolder.icon.setImageResource(audioFormat.getListIconResourceId());
        viewHolder.title.setText(audioFormat.getTitleResourceId());
        viewHolder.description.setText(audioFormat.getDescriptionResourceId());
        // The row is marked checked only when it gets bound. setSelection also scrolls the list to
        // that row.
        if (position == mSelectedPosition) {
            mListView.setSelection(position);
            mListView.setItemChecked(position, true);
        }
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectQuality(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        selectQuality(position);
        // Returning true consumes the long click, so it acts just like a plain click and nothing
        // further handles it.
        return true;
    }

    private void selectQuality(int position) {
        AudioFormatResource audioFormatResource = mList.get(position);
        AudioFormat format = audioFormatResource.toAudioFormat();
        AuReApp.getModel().getSettingsModel().setAudioQuality(format);
        // The listener is null after onDestroy. The setting is still saved, but no one is told.
        if (mListener != null) {
            mListener.onQualitySelected();
        }
    }

    /**
     * Holds a row's views so that recycled rows skip the lookups.
     */
    public static class ViewHolder {

        public final ImageView icon;

        public final TextView title;

        public final TextView description;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.quality_icon);
            title = (TextView) view.findViewById(R.id.quality_title);
            description = (TextView) view.findViewById(R.id.quality_description);
        }
    }
}
