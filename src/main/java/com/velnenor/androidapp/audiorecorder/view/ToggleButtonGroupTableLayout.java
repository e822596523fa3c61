package com.velnenor.androidapp.audiorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Represents {@link TableLayout} that is able to group {@link RadioButton}s child's and is able to
 * inform listeners about checked ID's change.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private RadioButton mActiveButton;
    private OnCheckedChangeListener mListener;

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        checkItem(v);
    }

    /**
     * Sets given view as a checked {@link RadioButton}.
     *
     * @param id of the view which is to be checked.
     */
    public void checkItemSilently(int id) {
        // findViewById returns null for an id not in this layout, and the overload below then
        // throws on setChecked.
        RadioButton button = (RadioButton) findViewById(id);
        checkItemSilently(button);
    }

    /**
     * Sets given view as a checked {@link RadioButton}.
     *
     * @param button which is to be checked.
     */
    public void checkItemSilently(View button) {
        // The previous active button is unchecked first so at most one stays checked; the listener
        // is not notified.
        RadioButton radio = (RadioButton) button;

        if(mActiveButton != null) {
            mActiveButton.setChecked(false);
        }
        radio.setChecked(true);
        mActiveButton = radio;
    }

    private void checkItem(View button) {
        RadioButton radio = (RadioButton) button;

        // The listener fires even when the clicked button was already the active one.
        checkItemSilently(button);

        if(mListener != null) {
            mListener.onCheckedChanged(radio);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // Every direct child must be a TableRow or this cast throws; only RadioButtons directly in
        // the row get the group's click listener.
        setChildrenOnClickListener((TableRow) child);
    }

    private void setChildrenOnClickListener(TableRow row) {
        int childCount = row.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = row.getChildAt(i);

            if(child instanceof RadioButton) {
                RadioButton checkbox = (RadioButton) child;

                // A button already checked when added becomes the active one; if several are
                // checked, the last one scanned wins.
                if(checkbox.isChecked()) {
                    mActiveButton = checkbox;
                }
                checkbox.setOnClickListener(this);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        // -1 means no button has been checked yet.
        int id = View.NO_ID;
        if(mActiveButton != null) {
            id = mActiveButton.getId();
        }
        return id;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(RadioButton checkedButton);
    }
}
