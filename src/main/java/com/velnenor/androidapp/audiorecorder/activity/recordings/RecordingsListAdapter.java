/*
 * Shows recordings as a list of timeline entries loaded through a cursor loader, with header rows
 * and recording rows as two view types, and keeps the list, a progress bar and an empty view in
 * step with loading. The constructor makes itself the list's adapter and click listener and starts
 * in the loading state; onCreateLoader re-enters that state and onLoadFinished leaves it and
 * decides whether the empty view shows. Every recording row gets the shared
 * RequestProgressUpdater, which ticks between initLoader and destroyLoader. Taps start playback
 * and long presses enter multiple selection, both only while the recorder is stopped, and
 * onDestroy must be the last call since it nulls the views.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.CancelProcessDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.fileoption.RecordingOptionsDialog;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.TimelineEntry;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerModel;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerType;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.model.OperationStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;
import com.velnenor.androidapp.common.activity.adapter.SupportDataListAdapter;

import java.text.DateFormat;
import java.util.Locale;

/**
 * The cursor adapter that holds the information for the recordings list.
 */
public class RecordingsListAdapter extends SupportDataListAdapter<TimelineEntry>
        implements AudioListItem.OnRecordingOptionClickedListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Matches the two layouts chosen in newView; the list uses this count to recycle views per
     * type.
     */
    private static final int NUM_OF_VIEW_TYPES = 2;

    /**
     * Short date and short time in the device's default locale, built once and handed to every
     * recording row.
     */
    private final DateFormat mDateFormat;

    private View mEmptyView;

    private MultipleSelection mSelection;

    private FragmentManager mFragmentManager;

    private RequestProgressUpdater mUpdater;

    private ListView mList;

    private ProgressBar mProgressBar;

    /**
     * The list adapter constructor.
     *
     * @param activity The owner activity
     */
    public RecordingsListAdapter(FragmentActivity activity, View rootView) {
        // The base class drives its cursor loader through the activity's support loader manager.
        super(activity, activity.getSupportLoaderManager());

        mFragmentManager = activity.getSupportFragmentManager();
        mDateFormat = java.text.DateFormat.
                getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT,
                        Locale.getDefault());

        // rootView must hold all three views; a missing one leaves a null field and the setter
        // calls below throw.
        mList = (ListView) rootView.findViewById(R.id.recordings_list);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        mEmptyView = rootView.findViewById(android.R.id.empty);

        mList.setOnItemLongClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setAdapter(this);

        // Same visibility as setLoading(true), so nothing but the progress bar shows before the
        // first cursor arrives.
        mList.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // The updater keeps the activity so it can stop ticking once the activity is finishing.
        mUpdater = new RequestProgressUpdater(activity);
        mSelection = new MultipleSelection(activity, mList);
    }


    /**
     * Any status other than STOPPED counts as recording, which blocks row enabling, long-press
     * selection and playback.
     */
    private boolean isRecording() {
        RecorderStatus status = AuReApp.getModel().getRecorderModel().getRecorderInfo().getStatus();
        return status != RecorderStatus.STOPPED;
    }

    @Override
    public void initLoader() {
        super.initLoader();

        // Progress ticks run only while the loader is active; start also refreshes the rows
        // already registered.
        mUpdater.start();
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();

        mUpdater.stop();
    }

    @Override
    protected TimelineEntry fromCursor(Cursor cursor) {
        return AuReApp.getModel().getTimelineModel().fromCursor(cursor);
    }

    @Override
    protected View newView(Context context, LayoutInflater inflater, int type) {
        View view;

        // Type -1 is the header row
        if (type == TimelineEntry.TIMELINE_HEADER_TYPE) {
            view = inflater.inflate(R.layout.item_recordings_header, null);
        } else {
            view = inflater.inflate(R.layout.item_recordings_list, null);
        }

        return view;
    }

    @Override
    protected ItemAdapter<TimelineEntry> newItemAdapter(Context context, View view, int type) {
        ItemAdapter<TimelineEntry> adapter;

        // Must use the same type test as newView so a header view always gets a HeaderListItem;
        // update casts every other adapter to AudioListItem.
        if (type == TimelineEntry.TIMELINE_HEADER_TYPE) {
            adapter = new HeaderListItem(view);
        } else {
            // Recording rows call back into this adapter for options, cancel and retry, and share
            // the one progress updater.
            adapter = new AudioListItem(new ListItemViewHolder(view), mDateFormat, this, mUpdater);
        }

        return adapter;
    }

    @Override
    protected Loader<Cursor> onCreateLoader(Context activityContext) {
        // Runs when the loader is created, so the progress bar shows and the list hides until
        // onLoadFinished.
        setLoading(true);
        return new AudioListLoader(activityContext);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        super.onLoadFinished(loader, result);

        // setLoading hides the empty view, so it is decided afterwards: a null or zero-row cursor
        // shows it, while a cursor with 5 rows keeps it hidden.
        setLoading(false);
        int visibility = View.VISIBLE;
        if (result != null && result.getCount() > 0) {
            visibility = View.INVISIBLE;
        }

        mEmptyView.setVisibility(visibility);
    }

    /**
     * Switches between the progress bar and the list; the empty view is hidden either way and only
     * onLoadFinished can reveal it.
     */
    private void setLoading(final boolean loading) {
        int progressVisibility = View.INVISIBLE;
        int listVisibility = View.VISIBLE;

        if (loading) {
            progressVisibility = View.VISIBLE;
            listVisibility = View.INVISIBLE;
        }

        mProgressBar.setVisibility(progressVisibility);
        mList.setVisibility(listVisibility);
        mEmptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isEnabled(int position) {
        TimelineEntry entry = getItem(position);
        // A row is enabled only if its type is 1, its operation status is null or IDLE and the
        // recorder is stopped; a missing item or a header row stays disabled.
        boolean enabled = false;
        if (entry != null) {
            OperationStatus status = entry.getOperationStatus();
            boolean idle = status == null || status == OperationStatus.IDLE;
            enabled = entry.getType() == 1 && idle && !isRecording();
        }
        return enabled;
    }

    @Override
    public void onOptionsClicked(TimelineEntry entry) {
        RecordingOptionsDialog.show(mFragmentManager, entry);
    }

    @Override
    public void onCancelClicked(TimelineEntry entry) {
        // Operation types that are not cancelable ignore the click and show no dialog.
        if (entry.getOperationType().isCancelable()) {
            CancelProcessDialog.show(mFragmentManager, entry);
        }
    }

    @Override
    public void onRetryClicked(TimelineEntry entry) {
        AuReApp.getProviderManager().retry(entry);
    }

    @Override
    protected int getItemViewType(final TimelineEntry data) {
        // The entry's own type is the view type, so it must match the values that newView and
        // newItemAdapter test.
        return data.getType();
    }

    @Override
    public int getViewTypeCount() {
        return NUM_OF_VIEW_TYPES;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent,
                                   final View view,
                                   final int position,
                                   final long handle) {
        // While recording, false leaves the long press unconsumed and nothing changes.
        boolean result = false;
        if (!isRecording()) {
            // Switches to modal multiple choice and records the mode in the shared selection
            // model, which update reads to choose how rows are checked; the pressed row becomes
            // the first checked item.
            mList.
                    setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            AuReApp.
                    getModel().
                    getSelectionModel().
                    setMultipleSelection(true);
            mList.setItemChecked(position, true);

            result = true;
        }
        return result;
    }

    @Override
    protected void update(Context context, ItemAdapter<TimelineEntry> adapter,
                          int position, TimelineEntry entry) {
        boolean selected;
        boolean enabled = true;

        // Headers skip all selection and playback checking.
        if (entry.getType() == TimelineEntry.TIMELINE_HEADER_TYPE) {
            super.update(context, adapter, position, entry);
            return;
        }

        AuReModel model = AuReApp.getModel();
        AudioListItem listItem = (AudioListItem) adapter;
        boolean multiSelect = model.getSelectionModel().isMultipleSelection();
        // In single mode the checked row marks the entry the main player is playing; in multiple
        // mode it marks membership in the selection model.
        if (!multiSelect) {
            mList.
                    setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            PlayerModel playerModel = model.getPlayerModel();
            PlayerInfo playerInfo = playerModel.getPlayerInfo();
            // Set check for entries that are playing from the main player.
            selected = playerModel.isPlayingEntry(entry) &&
                    playerInfo.getPlayerType() == PlayerType.MAIN;
        } else {
            selected = model.getSelectionModel().containsEntry(entry);
            // Only enabled rows are shown as selectable; in single mode enabled stays true, but
            // multiSelect is false, so the item always gets false there.
            enabled = isEnabled(position);
        }

        listItem.
                update(
                        context,
                        entry,
                        multiSelect && enabled
                );

        // Checked state is set again on every bind because row views are reused for other
        // positions.
        mList.setItemChecked(position, selected);
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long handle) {
        Entry entry = getItem(position);
        RecorderInfo recInfo = AuReApp.getModel().getRecorderModel().getRecorderInfo();

        // Playback starts only for an existing item while the recorder is stopped, and the
        // analytics event is sent before play.
        boolean recorderIdle = recInfo.getStatus() == RecorderStatus.STOPPED;
        if (entry != null && recorderIdle) {
            AuReApp.getAnalyticsManager().sendPlayerStart(ApplicationScreen.RECORDINGS);
            AuReApp.getMediaPlayerAPI().play(entry);
        }
    }

    /**
     * Called when removed.
     */
    public void onDestroy() {
        // Stops the loader and the progress ticks before releasing collaborators; afterwards no
        // other method may run because the views are null.
        destroyLoader();

        mSelection.onDestroy();
        mUpdater.onDestroy();

        mList = null;
        mSelection = null;
        mFragmentManager = null;
        mUpdater = null;
        mProgressBar = null;
        mEmptyView = null;
    }
}
