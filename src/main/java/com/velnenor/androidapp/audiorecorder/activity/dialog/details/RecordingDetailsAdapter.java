/*
 * Feeds the rows of the recording details list, one non-clickable row per RecordingDetails
 * constant. Each row shows an icon, a label and a value that getItemText computes from the given
 * Entry, and getView reuses recycled rows through a ViewHolder kept in the view tag. The storage
 * row depends on mExternalLocation, which starts empty and is filled by updateLocation once the
 * dialog's loader delivers the SD card path; updateLocation then triggers a redraw. After
 * onDestroy drops the activity and the list, no list method may be called.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog.details;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.resources.AudioFormatResource;
import com.velnenor.androidapp.audiorecorder.activity.resources.ProviderTypeResource;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.ProviderType;
import com.velnenor.androidapp.audiorecorder.text.TimerFormatter;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This adapter provides the data for the RecordingDetailsDialog.
 */
public class RecordingDetailsAdapter extends BaseAdapter {

    /**
     * EMPTY is the fallback value and the initial location. WHITESPACE separates a label from its
     * value and the format from the channel text.
     */
    public static final String EMPTY = "";
    public static final String WHITESPACE = " ";
    private Activity mContext;
    private List<RecordingDetails> mList;
    private final Entry mEntry;
    /**
     * SD card sub-path appended to the storage provider's text. It stays empty until
     * updateLocation receives a path, so the storage row first shows only the provider text.
     */
    private String mExternalLocation = EMPTY;

    /**
     * @param context for the adapter to operate on.
     * @param entry   audio file to get information from.
     */
    public RecordingDetailsAdapter(Activity context, Entry entry) {
        mContext = context;
        mList = Arrays.asList(RecordingDetails.values());
        mEntry = entry;
    }

    /**
     * This must be used to clean up the adapter. Releases the context and the list.
     */
    public void onDestroy() {
        mContext = null;
        mList = null;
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
    public boolean isEnabled(int position) {
        // Rows only display information, so none can be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as tag, so the child view lookups are
        // skipped.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = mContext.getLayoutInflater();
            view = inflater.inflate(R.layout.item_recording_details_list, parent, false);
            holder = new ViewHolder(view);
        }
        RecordingDetails details = mList.get(position);
        String detailsText = mContext.getString(details.getTextResourceId());
        holder.icon.setImageResource(details.getIconResourceId());
        holder.title.setText(detailsText + WHITESPACE);
        holder.description.setText(getItemText(details));
        view.setTag(holder);
        return view;
    }

    /**
     * Gets the detail text related to the details type.
     *
     * @param details to get the text of.
     * @return the string to display.
     */
    private String getItemText(RecordingDetails details) {
        String result = EMPTY;
        switch (details) {
            case NAME: {
                result = mEntry.getSimpleName();
                break;
            }

            case CREATION_DATE: {
                // Uses the default locale's date and time style, with the timestamp taken as
                // milliseconds since the epoch, as Date requires.
                result = DateFormat.getDateTimeInstance().format(new Date(mEntry.getTimestamp()));
                break;
            }

            case LENGTH: {
                result = TimerFormatter.formatInterval(mEntry.getDuration());
                break;
            }
            case FORMAT: {
                AudioFormatResource resource = AudioFormatResource.fromAudioFormat(mEntry.getFormat());
                String format = resource.toString(mContext, mEntry.getChannels());
                // Exactly one channel reads as mono; any other count, including zero, reads as
                // stereo. For example, format text F with 2 channels gives F, a space, then the
                // stereo label.
                String channelsText = (mEntry.getChannels() == 1 ? mContext.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_MONO) :
                        mContext.getString(R.string.AURE_TEXT_AUDIO_PROPERTY_STEREO));
                StringBuilder propertiesBuilder = new StringBuilder();
                propertiesBuilder.append(format).append(WHITESPACE).append(channelsText);
                result = propertiesBuilder.toString();
                break;
            }
            case STORAGE: {
                ProviderTypeResource typeResource = ProviderTypeResource
                        .fromProviderType(mEntry.getProviderType());
                // Starts from the provider's text. Only the SD card provider gets the sub-path
                // appended.
                result = typeResource.getUrl(mContext);
                if (typeResource == ProviderTypeResource.SDCARD) {
                    // Drops one leading slash so that "/a/b" becomes "a/b". The stripped value is
                    // stored back, so later redraws skip this step.
                    if (mExternalLocation.startsWith("/")) {
                        mExternalLocation = mExternalLocation.replaceFirst("/", "");
                    }
                    result += mExternalLocation;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Updates the location text (if Entry is the SD card location).
     *
     * @param location of the selected sd card.
     */
    public void updateLocation(String location) {
        // Paths for other providers are ignored, but the list is redrawn either way.
        if (mEntry.getProviderType() == ProviderType.SDCARD) {
            mExternalLocation = parseSdCardPath(location);
        }
        notifyDataSetChanged();
    }

    /**
     * Crop the path to only contain the folders after the third slash, e.g. Android/data.
     *
     * @param path to parse.
     * @return parsed file path.
     */
    private String parseSdCardPath(String path) {
        String result = EMPTY;
        // Null or empty input yields an empty path.
        if (!TextUtils.isEmpty(path)) {
            //find the position right after the third slash
            int position;
            int count = 0;
            // Stops one past the third slash, or at the end of the string if it has fewer than
            // three slashes.
            for (position = 0; position < path.length() && count < 3; position++) {
                if (path.charAt(position) == '/') {
                    count++;
                }
            }
            int lastSlash = path.lastIndexOf('/');
            // For "/a/b/c/d/e" the third slash is at index 4, so position is 5 and the last slash
            // is at 8, giving "c/d". For "/a/b/c" the last slash (4) is not past position (5), so
            // the text before it, "/a/b", is returned.
            if (lastSlash <= position) {
                result = path.substring(0, lastSlash);
            } else {
                result = path.substring(position, lastSlash);
            }

        }
        return result;
    }

    /**
     * Provides a reference to the views for each data item.
     */
    public static class ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView description;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
        }
    }
}
