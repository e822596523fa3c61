package com.velnenor.androidapp.common.share;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Builds the intents that share media with other apps. The receivers may read the shared uris.
 */
public final class ShareIntentHelper {

    private ShareIntentHelper() {
    }

    /**
     * @return an ACTION_SEND intent carrying the uri.
     */
    public static Intent shareMedia(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * @return an ACTION_SEND_MULTIPLE intent carrying the uris.
     */
    public static Intent shareMedia(ArrayList<Uri> uris, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
