package com.velnenor.androidapp.audiorecorder.model.memory;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.common.model.Model;
import com.velnenor.androidapp.common.model.ModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Model holding information about items that are about to be moved.
 */
public class PendingMoveModel extends Model {

    /** The name of the model. */
    public static final String MODEL_NAME = "pending_move";

    /** List of entries that are about to be moved. */
    private List<Entry> mEntries = new ArrayList<Entry>();

    /**
     * Creates the model.
     *
     * @param manager The model manager.
     */
    public PendingMoveModel(final ModelManager manager) {
        super(manager);
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    /**
     * Removes all entries from this model.
     */
    public void deleteAll() {
        mEntries.clear();
    }

    /**
     * Adds all provided entries to this model.
     *
     * @param entries A list of entries to be added.
     */
    public void addEntries(final List<Entry> entries) {
        // Appends without checking for duplicates, so adding the same entry twice keeps both. No
        // change notification is sent.
        mEntries.addAll(entries);
    }

    /**
     * Retrieves all entries that this model contains.
     *
     * @return All entries this model contains.
     */
    public List<Entry> getEntries() {
        // Returns a copy, so callers can change the returned list without touching the model, and
        // later changes to the model do not show up in it.
        return new ArrayList<Entry>(mEntries);
    }

    @Override
    public void onDeleteModel() {
        /** Nothing to do here. */
    }

    @Override
    public void onCreateModel() {
        /** Nothing to do here. */
    }

}
