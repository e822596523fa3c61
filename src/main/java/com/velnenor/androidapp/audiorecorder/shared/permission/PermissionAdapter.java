/*
 * Shows a list of PermissionInfo entries as non-clickable rows, each with a title and a
 * description. Row views are reused through a holder kept in each view's tag.
 */
package com.velnenor.androidapp.audiorecorder.shared.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.shared.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for list of permissions
 */
public class PermissionAdapter extends BaseAdapter {

    private List<PermissionInfo> mList;
    private Context mContext;

    /**
     * Copying through a HashSet keeps one of each entry the set treats as equal, and the row order
     * then follows the set's iteration, not the order of the given list.
     */
    public PermissionAdapter(Context context, List<PermissionInfo> list) {
        Set<PermissionInfo> set = new HashSet<>(list);
        mList = new ArrayList<>(set);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PermissionInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // mList is only assigned in the constructor, so a position stays a valid id for the
        // adapter's whole life.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list shows information only and taps on rows
        // are not taken.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PermissionViewHolder item;

        // A row is inflated only when there is no recycled view. A recycled view already carries
        // its holder in its tag, set below, so the two id lookups happen once per inflated row.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_permission_list, parent, false);
            item = new PermissionViewHolder(view);
        } else {
            view = convertView;
            item = (PermissionViewHolder) convertView.getTag();
        }

        PermissionInfo permissionInfo = getItem(position);

        // The title needs a context to be resolved, while the description is read directly.
        item.mTitle.setText(permissionInfo.getTitle(mContext));
        item.mDescription.setText(permissionInfo.getDescription());

        view.setTag(item);
        return view;
    }

    public static class PermissionViewHolder {

        private final TextView mTitle;
        private final TextView mDescription;

        public PermissionViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.title);
            mDescription = (TextView) view.findViewById(R.id.description);

        }
    }
}
