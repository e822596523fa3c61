package com.velnenor.androidapp.audiorecorder.shared.provider.request;

import com.velnenor.androidapp.audiorecorder.shared.model.Entry;
import com.velnenor.androidapp.audiorecorder.shared.provider.Provider;
import com.velnenor.androidapp.audiorecorder.shared.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.shared.provider.exception.ProviderException;

import java.io.InputStream;

/**
 * Provider request to store a {@link InputStream} about a file.
 * <br>
 * This request can be executed fire & forget mode if there is no use of this.
 */
public class RetrieveInputStream extends ProviderRequest {
    private final Entry mEntry;
    private InputStream mInputStream;

    public RetrieveInputStream(Provider client, Entry entry) {
        super(client, true, null);
        mEntry = entry;
    }

    /**
     * Unlike the descriptor and location requests, this neither checks the calling thread nor the
     * network requirements.
     */
    @Override
    protected boolean execute() {
        boolean success = true;

        try {
            mInputStream = getProviderInterface().getInputStream(mEntry);
        } catch (ProviderException ignore) {
            success = false;
        }

        return success;
    }

    /**
     * This request never closes the stream; the caller of this getter must.
     */
    public InputStream getInputStream() {
        return mInputStream;
    }
}
