/*
 * Shows the license notices in an alert dialog with a custom title. onCreateDialog inflates the
 * layout and caches its scroll view, message text and progress bar. onStart then fills the message
 * with the license strings joined as HTML, makes links clickable, and swaps the progress bar for
 * the scroll view. onDestroyView drops the cached views, and show adds at most one instance per
 * fragment manager, found by its tag.
 */
package com.velnenor.androidapp.audiorecorder.activity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog fragment used to display notices to other components.
 */
public class NoticesDialogFragment extends AureDialog {

    /**
     * Name for this fragment.
     */
    public static final String TAG = "NoticesDialogFragment";

    private TextView mMessage;

    private ScrollView mScroll;

    private ProgressBar mProgress;

    /**
     * Shows the dialog, will add the fragment to the activity.
     *
     * @param context
     *            the parent FragmentActivity this fragment will be added to.
     */
    public static void show(FragmentActivity context) {
        FragmentManager manager = context.getSupportFragmentManager();
        // Skips when the manager is destroyed or a fragment with this tag already exists, so
        // repeated calls don't stack dialogs; commitAllowingStateLoss lets the add go through even
        // after state was saved.
        if (manager != null && !manager.isDestroyed() && manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(newInstance(), TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return a new instance
     */
    public static NoticesDialogFragment newInstance() {
        return new NoticesDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.AURE_SETTINGS_DESCRIPTION_LEGAL);
        AlertDialog.Builder builder = getBuilderWithTitle(title);
        builder.setView(buildView())
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        List<String> licenses = Arrays.asList(getActivity().getResources()
                .getStringArray(R.array.AURE_PRIV_MSG_LEGAL_LICENSES));

        StringBuilder sb = new StringBuilder();
        // Each license gets two HTML line breaks, the 8 characters "<BR><BR>", and the replace
        // below cuts the last 8, so licenses A and B become "A<BR><BR>B".
        for (String license : licenses) {
            sb.append(license).append("<BR><BR>");
        }
        // Drops the trailing separator
        sb.replace(sb.length() - 8, sb.length(), "");
        Spanned attribution = Html.fromHtml(sb.toString());
        mMessage.setText(attribution);
        // LinkMovementMethod makes the links in the HTML text clickable inside the text view.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());

        mScroll.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
    }

    private View buildView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_notices, null);
        mScroll = (ScrollView) view.findViewById(R.id.scroll);
        mMessage = (TextView) view.findViewById(R.id.message);
        mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are nulled so the fragment keeps no references to a destroyed view hierarchy;
        // onStart depends on buildView having set them first, through onCreateDialog.
        mScroll = null;
        mMessage = null;
        mProgress = null;
    }
}
