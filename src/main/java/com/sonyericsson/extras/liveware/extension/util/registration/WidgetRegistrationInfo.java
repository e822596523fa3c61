/*
 * Immutable holder for one widget's registration data: a name, key, width and height, type and a
 * preview URI kept as a string. The constructor stores each argument exactly as passed and each
 * getter returns its field unchanged, so null or negative values are neither checked nor replaced.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

public class WidgetRegistrationInfo {

    private final String mName;

    private final String mKey;

    private final int mWidth;

    private final int mHeight;

    private final String mType;

    private final String mPreviewUriString;

    public WidgetRegistrationInfo(String name, String key, int width, int height, String type,
            String previewUriString) {
        super();

        mName = name;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mType = type;
        mPreviewUriString = previewUriString;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Returns the raw string given at construction; any parsing into a Uri is left to the caller.
     */
    public String getPreviewUri() {
        return mPreviewUriString;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }
}
