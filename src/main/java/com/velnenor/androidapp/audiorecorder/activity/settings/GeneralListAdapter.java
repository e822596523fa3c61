/*
 * Drives the general settings grid. Rows come from a cursor produced by GeneralListLoader, that
 * same loader turns each row into GeneralData, and GeneralListItem binds it to an inflated
 * item_settings view. The adapter also registers itself as the grid's click listener and opens the
 * file storage, microphone test or data transfer dialog according to the clicked position.
 * onCreateLoader must run before fromCursor is called, since fromCursor delegates to the loader it
 * stores, and onDestroy drops both the activity and the loader.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.dialog.datatransfer.DataTransferDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.filestorage.FileStorageDialog;
import com.velnenor.androidapp.audiorecorder.activity.dialog.mictest.MicTestDialogFragment;
import com.velnenor.androidapp.audiorecorder.analytics.dimension.ApplicationScreen;
import com.velnenor.androidapp.audiorecorder.model.AuReModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.shared.model.resource.RecorderStatus;
import com.velnenor.androidapp.audiorecorder.view.CustomGridView;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;
import com.velnenor.androidapp.common.activity.adapter.SupportDataListAdapter;

public class GeneralListAdapter extends SupportDataListAdapter<GeneralData> implements AdapterView.OnItemClickListener {

    /**
     * Value for position in Grid view for File Storage.
     */
    public static final int FILE_STORAGE_POSITION = 0;

    /**
     * Value for position in Grid view for Microphone Test.
     */
    public static final int MICROPHONE_TEST_LIST_POSITION = 1;

    /**
     * Value for position in Grid view for Data Transfer list.
     */
    public static final int DATA_TRANSFER_LIST_POSITION = 2;

    /**
     * Kept for its support fragment manager, which every dialog in onItemClick is shown with; null
     * after onDestroy.
     */
    private FragmentActivity mContext;

    private GeneralListLoader mLoader;

    public GeneralListAdapter(final FragmentActivity context, final LoaderManager loaderManager,
            final CustomGridView gridView) {
        super(context, loaderManager);
        // Makes grid clicks arrive at onItemClick below.
        gridView.setOnItemClickListener(this);
        mContext = context;
    }

    public void onDestroy() {
        mContext = null;
        mLoader = null;
    }

    @Override
    protected GeneralData fromCursor(final Cursor cursor) {
        return mLoader.fromCursor(cursor);
    }

    @Override
    protected View newView(final Context context, final LayoutInflater inflater, final int viewType) {
        // With a null root, the layout parameters from the XML root element are not applied to the
        // inflated view.
        return inflater.inflate(R.layout.item_settings, null, false);
    }

    @Override
    public boolean isEnabled(final int position) {
        boolean enabled = true;
        // Only the microphone test row can be disabled. It is enabled just while both the recorder
        // and the player report STOPPED, so during a recording or a playback it is off;
        // GeneralListItem greys the same row by the same rule.
        if (position == MICROPHONE_TEST_LIST_POSITION) {
            AuReModel model = AuReApp.getModel();
            RecorderInfo ri = model.getRecorderModel().getRecorderInfo();
            PlayerInfo pi = model.getPlayerModel().getPlayerInfo();
            enabled = ri.getStatus() == RecorderStatus.STOPPED && pi.getStatus() == PlayerStatus.STOPPED;
        }
        return enabled;
    }

    @Override
    protected ItemAdapter< GeneralData> newItemAdapter(final Context context, final View view, final int viewType) {
        return new GeneralListItem(new SettingsViewHolder(view));
    }

    @Override
    protected Loader<Cursor> onCreateLoader(final Context context) {
        // Stored so fromCursor can reuse the loader's column lookup on each row.
        mLoader = new GeneralListLoader(context);
        return mLoader;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Positions match the order in which GeneralListLoader adds its rows: file storage first,
        // microphone test second.
        switch (position) {
            case FILE_STORAGE_POSITION:
                FileStorageDialog.show(mContext.getSupportFragmentManager());
                break;
            case MICROPHONE_TEST_LIST_POSITION:
                // The analytics start event, tagged with the settings screen, is sent before the
                // dialog is shown.
                AuReApp.getAnalyticsManager().sendMicrophoneTestStart(ApplicationScreen.SETTINGS);
                MicTestDialogFragment.show(mContext.getSupportFragmentManager());
                break;
            case DATA_TRANSFER_LIST_POSITION:
                DataTransferDialog.show(mContext.getSupportFragmentManager());
                break;
            //Nothing to do for default.
            default:
                break;
        }
    }
}
