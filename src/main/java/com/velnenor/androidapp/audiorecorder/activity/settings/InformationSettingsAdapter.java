/*
 * Shows one grid row per InformationSettings constant, in declaration order, with the constant's
 * icon, name and description, and registers itself as the grid's click listener. Because the list
 * is copied straight from values(), a row's position equals the constant's ordinal. onItemClick
 * relies on this to open the notices dialog for the legal row, and clicks on other rows do
 * nothing.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.NoticesDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.resources.InformationSettings;
import com.velnenor.androidapp.audiorecorder.view.CustomGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter handling the different general informational
 * pages for the application.
 */
public class InformationSettingsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private FragmentActivity mContext;

    /**
     * Separate ArrayList copy of values(); null after onDestroy.
     */
    private List<InformationSettings> mList;

    /**
     * Creates an adaptive information settings grid menu.
     *
     * @param context
     *            The context.
     * @param gridView
     *            The grid view with informations settings rows.
     */
    public InformationSettingsAdapter(final FragmentActivity context, final CustomGridView gridView) {
        mContext = context;
        List<InformationSettings> list = Arrays.asList(InformationSettings.values());
        mList = new ArrayList<InformationSettings>(list);
        gridView.setOnItemClickListener(this);
    }

    public void onDestroy() {
        mContext = null;
        mList = null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public InformationSettings getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids; the list is not reordered after construction.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        SettingsViewHolder viewHolder;

        // A new view gets a fresh holder; a recycled one carries its holder in the tag, which is
        // set below.
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(R.layout.item_settings, null, false);
            viewHolder = new SettingsViewHolder(view);
        } else {
            viewHolder = (SettingsViewHolder) view.getTag();
        }

        final InformationSettings setting = mList.get(position);

        viewHolder.icon.setImageDrawable(mContext.getResources().
                getDrawable(setting.getIconId()));
        viewHolder.name.setText(setting.getNameId());
        viewHolder.description.setText(setting.getDescriptionId());
        // Needed for new views so the next recycle finds the holder; for a recycled view it stores
        // the same holder again.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Compares against the ordinal, which is valid only while mList keeps the values() order.
        if (position == InformationSettings.DESCRIPTION_LEGAL.ordinal()) {
            NoticesDialogFragment.show(mContext);
        }
    }

}
