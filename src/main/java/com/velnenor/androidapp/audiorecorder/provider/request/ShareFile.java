/*
 * Builds a share chooser for one or more recordings and hands it to the UI. Each entry's uri is
 * resolved through its provider and wrapped in a single- or multi-item share intent with a
 * wildcard audio MIME type. The chooser is posted on the EventBus as an OnShareIntentEvent. A
 * ProviderException at any step cancels the share and leaves the selection mode as it was.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.event.OnShareIntentEvent;
import com.velnenor.androidapp.audiorecorder.provider.ProviderManager;
import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;
import com.velnenor.androidapp.common.command.AsyncCommand;
import com.velnenor.androidapp.common.share.ShareIntentHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Async command for share file/s.
 */
public class ShareFile extends AsyncCommand {

    public static final String AUDIO_MIME_TYPE = "audio/*";

    private final List<Entry> mEntries;

    /**
     * Constructor for share file class.
     */
    public ShareFile(Context context, List<Entry> entries) {
        // The application context is kept, so the command does not hold on to the caller's
        // context.
        super(context.getApplicationContext(), null);
        mEntries = entries;
    }

    @Override
    protected boolean execute() {
        // Names the running thread after this class.
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean executed = false;
        try {
            CharSequence title = getContext().getText(R.string.AURE_DIALOG_TITLE_SHARE);
            ArrayList<Uri> uriList = getUriList();
            Intent shareIntent = getShareIntent(uriList);
            Intent intent = Intent.createChooser(shareIntent, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            EventBus.getDefault().post(new OnShareIntentEvent(intent));
            // Multiple selection is switched off only after the intent has been posted.
            AuReApp.getModel().getSelectionModel().setMultipleSelection(false);
            executed = true;
        } catch (ProviderException e) {
            // No action required
        }
        return executed;
    }

    private ArrayList<Uri> getUriList() throws ProviderException {
        ArrayList<Uri> uriList = new ArrayList<>();
        ProviderManager manager = AuReApp.getProviderManager();
        for (Entry entry : mEntries) {
            ProviderInterface providerInterface = manager.getProvider(entry.getProviderType())
                    .getProviderInterface();
            // Each uri comes from the entry's own provider, so a list can mix providers; one
            // failure aborts the whole list.
            Uri uri = providerInterface.getUri(entry);
            uriList.add(uri);
        }
        return uriList;
    }

    private Intent getShareIntent(ArrayList<Uri> uriList) throws ProviderException {
        int count = uriList.size();
        // An empty entry list ends here with a ProviderException, which execute turns into a false
        // result.
        if (count == 0) {
            throw new ProviderException("The uri list must contain at least 1 item");
        }
        Intent intent;
        if (count == 1) {
            Uri uri = uriList.get(0);
            // Only the single-item case is checked for a null uri; with two or more, the list goes
            // to ShareIntentHelper as built.
            if (uri == null) {
                throw new ProviderException("Invalid uri");
            }
            intent = ShareIntentHelper.shareMedia(uri, AUDIO_MIME_TYPE);
        } else {
            intent = ShareIntentHelper.shareMedia(uriList, AUDIO_MIME_TYPE);
        }
        return intent;
    }
}
