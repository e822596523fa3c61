/*
 * Fills one usage tips page: newInstance stores the page position in the arguments, onCreateView
 * reads it back, and setContent chooses the image, the title and a description for it. Title and
 * description are taken from two string arrays by position, and the description is a MessageFormat
 * pattern that is given a color as hex.
 */
package com.velnenor.androidapp.audiorecorder.activity.usagetips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

public class UsageTipsFragment extends Fragment {

    public static final String FRAGMENT_ID = "position_id";

    /**
     * Use this rather than the bare constructor, since onCreateView reads the position from the
     * arguments set here and fails without them.
     */
    public static UsageTipsFragment newInstance(int position) {
        UsageTipsFragment fragment = new UsageTipsFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_ID, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usage_tips, container, false);
        int fragmentId = getArguments().getInt(FRAGMENT_ID);
        setContent(view, fragmentId);
        return view;
    }

    /**
     * Sets the content for the {@link UsageTipsFragment}.
     *
     * @param view The view to put the content in.
     * @param pos The ordering number of the {@link UsageTipsFragment}.
     */
    private void setContent(final View view, final int pos) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.eugeneImage);
        TextView titleView = (TextView) view.findViewById(R.id.usageTipsTitle);
        TextView descriptionView = (TextView) view.findViewById(R.id.usageTipsDescription);

        // Only positions 0 and 1 get an image; any other position keeps whatever image the layout
        // sets.
        switch (pos) {
            case 0:
                imageView.setImageResource(R.drawable.eugene_usage_start_recording);
                break;
            case 1:
                imageView.setImageResource(R.drawable.eugene_usage_stop_recording);
                break;
            default:
                break;
        }

        List<String> titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.AURE_EUGENE_USAGE_TITLE));
        List<String> descriptions = Arrays.asList(getActivity().getResources().getStringArray(R.array.AURE_EUGENE_USAGE_DESCRIPTION));

        // pos must be below the length of both string arrays, or get throws
        // IndexOutOfBoundsException.
        titleView.setText(Html.fromHtml(titles.get(pos)));
        final int textColor = getResources().getColor(R.color.eugene_usage_description_tap_firmly);
        // For an opaque color, toHexString gives eight digits with alpha first, so substring(2)
        // keeps the RGB part: 0xFF3366CC gives "ff3366cc" and then "3366cc", which fills
        // placeholder {0} of the description.
        String text = Integer.toHexString(textColor).substring(2);
        String description = MessageFormat.format(descriptions.get(pos), text);
        descriptionView.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
    }
}
