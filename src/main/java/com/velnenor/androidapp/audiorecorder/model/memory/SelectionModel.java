package com.velnenor.androidapp.audiorecorder.model.memory;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Model keeping track of entry selection.
 */
public class SelectionModel extends Model {

    /** The name of the model. */
    public static final String MODEL_NAME = "selection";

    /** Multiple selection flag. */
    private boolean mIsMultipleSelection;

    /** The currently selected entries. */
    private final Set<Entry> mSelectedEntries = new HashSet<Entry>();

    /**
     * Create the model using the provided manager.
     *
     * @param manager The model manager.
     */
    public SelectionModel(final ModelManager manager) {
        super(manager);
    }

    /**
     * Checks if multiple selection is enabled.
     *
     * @return True if multiple selection is enabled, false otherwise.
     */
    public boolean isMultipleSelection() {
        return mIsMultipleSelection;
    }

    /**
     * Sets the state of multiple selection.
     *
     * @param isMultipleSelection True to enable multiple selection, false to clear selection and
     *                            switch to single selection.
     */
    public void setMultipleSelection(final boolean isMultipleSelection) {
        // Any call clears the selection and notifies, even when the mode does not change.
        mIsMultipleSelection = isMultipleSelection;
        mSelectedEntries.clear();
        addNotifyChange();
    }

    /**
     * Adds an entry to the selection.
     *
     * @param entry The entry to add to the selection.
     */
    public void addEntry(final Entry entry) {
        // Backed by a HashSet, so an entry equal to one already selected is ignored. Neither add
        // nor remove sends a change notification.
        mSelectedEntries.add(entry);
    }

    /**
     * Removes an entry from the selection.
     *
     * @param entry The entry to remove from the selection.
     */
    public void removeEntry(final Entry entry) {
        // Removing an entry that is not selected does nothing.
        mSelectedEntries.remove(entry);
    }

    /**
     * Gets the selected entries.
     *
     * @return A set of all the selected entries.
     * <strong>WARNING: changes will not be dispatched as notify changes.</strong>
     */
    public Set<Entry> getEntries() {
        // Returns the live set, so changes made through it alter the selection directly and send
        // no notification.
        return mSelectedEntries;
    }

    /**
     * Gets whether a specific entry is part of the selection.
     *
     * @param entry The entry to check for in the selection.
     * @return True if the specified entry is selected, false otherwise.
     */
    public boolean containsEntry(final Entry entry) {
        return mSelectedEntries.contains(entry);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public void onDeleteModel() {
        // Nothing to clean up here
    }

    @Override
    public void onCreateModel() {
        // No initialization needed either
    }

}
