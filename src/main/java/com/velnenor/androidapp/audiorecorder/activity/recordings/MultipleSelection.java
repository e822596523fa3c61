/*
 * Handles contextual multi-selection on the recordings list. The choice mode is set from the
 * SelectionModel flag. Checked rows are mirrored into the shared SelectionModel, and the action
 * mode title shows how many entries are selected. Delete, share and move act on a copy of the
 * selection. When the action mode ends, the multi-selection flag is cleared and the action bar
 * loader is destroyed.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.actionbar.ActionBarAdapter;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteMultipleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.delete.DeleteSingleDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.move.MoveFileDialog;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.FileOption;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.OptionScreen;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectionModel;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;

import java.util.ArrayList;

public class MultipleSelection implements AbsListView.MultiChoiceModeListener {

    /**
     * These references are dropped in onDestroy.
     */
    private FragmentActivity mContext;
    private ListView mList;
    private ActionBarAdapter mActionBarAdapter;

    public MultipleSelection(final FragmentActivity context, final ListView list) {
        mContext = context;
        mList = list;

        // The choice mode is chosen only here, so later changes to the flag do not change this
        // list's mode.
        boolean isMultiSelection = AuReApp.getModel().getSelectionModel().isMultipleSelection();
        if (isMultiSelection) {
            // In this mode the list opens an action mode when items become checked, and that
            // action mode calls the callbacks below.
            mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        } else {
            mList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        mList.setMultiChoiceModeListener(this);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Every adapter item at a checkable position must be an Entry, or this cast fails.
        Entry entry = (Entry) mList.getAdapter().getItem(position);
        SelectionModel selectionModel = AuReApp.getModel().getSelectionModel();
        if (checked) {
            selectionModel.addEntry(entry);
        } else {
            selectionModel.removeEntry(entry);
        }
        // The title is the selection size, e.g. three checked rows give "3".
        mode.setTitle(String.valueOf(selectionModel.getEntries().size()));
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.cab_menu, menu);
        mode.setTitle(String.valueOf(AuReApp.getModel().getSelectionModel().getEntries().size()));
        // A new ActionBarAdapter is created for each action mode, bound to the mode and to the
        // activity's loader manager.
        mActionBarAdapter = new ActionBarAdapter(mContext, mContext.getSupportLoaderManager(), mode);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells the framework that the menu was not updated.
        return false; // The action mode is not changed here
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // The loader is restarted on every menu click, including ids that match no case.
        mActionBarAdapter.restartLoader();
        // A copy is taken, so the dialogs and the share call keep a fixed list even if the
        // SelectionModel changes later.
        ArrayList<Entry> entries = new
                ArrayList<Entry>(AuReApp.getModel().getSelectionModel().getEntries());
        switch (item.getItemId()) {
            case R.id.delete:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.DELETE, OptionScreen.MULTIPLE_SELECTION);
                // Two or more entries open the multiple-delete dialog, exactly one opens the
                // single-delete dialog, and none does nothing.
                if (entries.size() > 1) {
                    DeleteMultipleDialog.show(mContext.getSupportFragmentManager(), entries);
                } else if (entries.size() > 0) {
                    DeleteSingleDialog.show(mContext.getSupportFragmentManager(), entries.get(0));
                }
                break;
            case R.id.share:
                AuReApp.getAnalyticsManager().sendFileOption(FileOption.SHARE, OptionScreen.MULTIPLE_SELECTION);
                AuReApp.getProviderManager().shareFile(mContext, entries);
                // Only share ends the action mode here; delete and move leave it open while their
                // dialogs show.
                mode.finish();
                break;
            case R.id.move:
                MoveFileDialog.show(mContext.getSupportFragmentManager(), entries);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // Clears the multi-selection flag; the selected entries are not removed here.
        AuReApp.getModel().getSelectionModel().setMultipleSelection(false);
        if (mActionBarAdapter != null) {
            mActionBarAdapter.destroyLoader();
        }
    }

    public void onDestroy() {
        mContext = null;
        mList = null;
    }
}
