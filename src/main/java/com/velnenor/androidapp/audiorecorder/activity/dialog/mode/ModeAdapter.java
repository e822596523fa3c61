/*
 * Lists every audio mode as a row, marks the one matching the channel count stored in the settings
 * model, and writes the tapped mode's channel count back to that model. The selected position is
 * computed once at construction, and getView re-applies it each time that row is bound. Both plain
 * and long clicks go through selectMode, which then tells the listener. onDestroy drops all
 * references, so the adapter must not be used after it.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.mode;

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
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioModeResource;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private Activity mContext;
    private List<AudioModeResource> mList;
    private ListView mListView;
    private int mSelectedPosition;
    private OnModeSelectedListener mListener;

    /**
     * A holder instance to store views for get view.
     */
    public static class ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.mode_icon);
            title = (TextView) view.findViewById(R.id.mode_title);
            description = (TextView) view.findViewById(R.id.mode_description);
        }
    }

    public ModeAdapter(Activity context, ListView listView, OnModeSelectedListener listener) {
        mContext = context;
        mListView = listView;
        mListener = listener;
        initList();
        mSelectedPosition = getSelectedPosition();
    }

    /**
     * Copies the enum values into a modifiable list; its order is the row order, and indexes into
     * it are the positions the list view reports.
     */
    private void initList() {
        mList = new ArrayList<>(Arrays.asList(AudioModeResource.values()));
    }

    public void onDestroy() {
        mContext = null;
        mList = null;
        mListener = null;
        mListView = null;
    }

    /**
     * Maps the stored channel count to a mode and finds its row; indexOf yields -1 when no listed
     * mode equals the result, and then no row is ever marked.
     */
    private int getSelectedPosition() {
        AuReModel model = AuReApp.getModel();
        short channels = model.getSettingsModel().getAudioMode();
        AudioModeResource mode = AudioModeResource.fromChannels(channels);
        return mList.indexOf(mode);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AudioModeResource getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = mContext.getLayoutInflater().inflate(R.layout.dialog_mode_item, null);
            viewHolder = new ViewHolder(view);
        }
        AudioModeResource audioMode = mList.get(position);
        viewHolder.icon.setImageResource(audioMode.getIconResourceId());
        viewHolder.title.setText(audioMode.getTitleResourceId());
        viewHolder.description.setText(audioMode.getDescriptionResourceId());
        // Checking happens while the selected row is bound, so it is re-applied whenever that row
        // is redrawn; other rows are left to the list's choice mode.
        if (position == mSelectedPosition) {
            mListView.setSelection(position);
            mListView.setItemChecked(position, true);
        }
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectMode(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectMode(position);
        return true;
    }

    /**
     * Saves the chosen mode's channel count to the settings model before notifying, so the
     * listener already sees the new setting.
     */
    private void selectMode(int position) {
        AudioModeResource audioModeResource = mList.get(position);
        short channels = audioModeResource.getChannelCount();
        AuReModel model = AuReApp.getModel();
        model.getSettingsModel().setAudioMode(channels);
        if (mListener != null) {
            mListener.onModeSelected();
        }
    }

    /**
     * Listener for when a mode has been selected.
     */
    public interface OnModeSelectedListener {
        void onModeSelected();
    }
}
