package com.velnenor.androidapp.audiorecorder.shared.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.shared.R;

/**
 * A builder class for {@link View}s to be displayed in the title area of dialogs.
 */
public class DialogTitleFactory {

    private String mTitle;

    public DialogTitleFactory(String title) {
        mTitle = title;
    }

    public DialogTitleFactory(Context context, @StringRes int title) {
        mTitle = context.getString(title);
    }

    /**
     * Creates a {@link View} for the given {@link LayoutInflater} to be used in the title area
     * of a {@link android.app.AlertDialog}.
     *
     * @param inflater to create the {@link View} for.
     * @return The created {@link View}.
     */
    public View createTitleView(LayoutInflater inflater) {
        // Inflating with a null root drops the root layout's params; only the inner TextView is
        // kept.
        LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.dialog_options_title,
                null);
        TextView title = (TextView) titleLayout.findViewById(R.id.title);
        // The TextView must be detached from its inflated parent first, because a view that still
        // has a parent cannot be placed in the dialog's title area.
        titleLayout.removeView(title);
        title.setText(mTitle);
        return title;
    }
}
