/*
 * Opens the system document-tree picker and records the folder name that the caller passed in,
 * keeping that name in saved state so a recreated activity still has it when the result arrives.
 * When the user picks a tree that is not on primary storage, it creates the named subfolder if it
 * is missing, takes a persistable URI permission and stores the tree URI string in
 * SdCardPreference. On every result it broadcasts the chosen path, which is empty when the user
 * cancels or picks primary storage, and then finishes.
 */
package com.velnenor.androidapp.common.activity.sdcard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;

import com.velnenor.androidapp.common.model.file.sdcard.SdCardPreference;

/**
 * Lets the user pick a document tree on a removable storage, keeps a persistable
 * permission on it and broadcasts the selected path.
 */
public class SdCardPathActivity extends Activity {

    /**
     * Broadcast extra holding the tree URI string, or an empty string when nothing usable was
     * picked.
     */
    public static final String EXTRA_SDCARD_PATH = "extra_sdcard_path";

    /**
     * Action of the broadcast sent from onActivityResult on every outcome.
     */
    public static final String SDPATH_SELECTED_ACTION = "com.velnenor.androidapp.audiorecorder.action.SDPATH_SELECTED";

    private static final int LOLLIPOP_REQUEST_CODE = 1234;
    private static final String FOLDER_EXTRA = "folder";
    /**
     * Storage id that is rejected; a tree id such as "primary:Recordings" splits on ":" to
     * "primary", which matches regardless of case.
     */
    private static final String PRIMARY_STORAGE_NAME = "primary";
    private static final String STORAGE_SEPARATOR = ":";

    private String mFolderName;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on first creation; after a recreation the pending picker
        // result is still delivered, so launching again would open a second picker.
        if (savedInstanceState == null) {
            mFolderName = getIntent().getStringExtra(FOLDER_EXTRA);
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, LOLLIPOP_REQUEST_CODE);
        } else {
            mFolderName = savedInstanceState.getString(FOLDER_EXTRA);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdCardPreference sdCardPreference = new SdCardPreference(this);
        Intent intent = new Intent();
        // Stays empty unless a non-primary tree is accepted, so receivers get "" for a cancel, a
        // failed result or a primary pick.
        String sdCardPath = "";
        if (requestCode == LOLLIPOP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri treeUri = data.getData();

            String id = treeUri.getLastPathSegment();
            String[] parts = id.split(STORAGE_SEPARATOR);
            String storageId = parts[0];
            if (!PRIMARY_STORAGE_NAME.equalsIgnoreCase(storageId)) {
                DocumentFile tree = DocumentFile.fromTreeUri(this, treeUri);
                // findFile matches by display name, so the folder is created only when no child
                // with that name exists.
                if (tree.findFile(mFolderName) == null) {
                    tree.createDirectory(mFolderName);
                }
                // Keeps only the read and write grant bits that the picker result carried; the
                // persisted permission then lets the URI be reopened after a restart.
                int takeFlags = data.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                sdCardPath = treeUri.toString();
                sdCardPreference.setSdCardPath(sdCardPath);
            }
        }
        intent.setAction(SDPATH_SELECTED_ACTION);
        intent.putExtra(EXTRA_SDCARD_PATH, sdCardPath);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FOLDER_EXTRA, mFolderName);
    }

    /**
     * Helper for callers, whose folderName becomes the subfolder that onActivityResult creates
     * inside the picked tree.
     */
    public static void startActivity(Context context, String folderName) {
        Intent intent = new Intent(context, SdCardPathActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra(FOLDER_EXTRA, folderName);
        context.startActivity(intent);
    }
}
