package com.velnenor.androidapp.audiorecorder.shared.media;

import java.util.Map;

/**
 * Where a media file is read from: a file path or a content uri, with the headers to send with it.
 */
public class FileLocation {

    private String mUrl;

    private Map<String, String> mHeaders;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * @return the headers, or null.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
