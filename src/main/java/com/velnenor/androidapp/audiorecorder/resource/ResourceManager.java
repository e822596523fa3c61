package com.velnenor.androidapp.audiorecorder.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.text.MessageFormat;

/**
 * Manager to access to resources
 */
public class ResourceManager {

    private final Context mContext;

    /**
     * Creates an instance of the manager
     *
     * @param context The context to be used
     */
    public ResourceManager(Context context) {
        mContext = context;
    }

    /**
     * Retrieve a string
     *
     * @param resId Id of the resource
     *              Ids of many resources can be found on:
     *              {@link com.velnenor.androidapp.audiorecorder.R.string}
     * @param args  Optional arguments to customize the resource output
     *              (if it is desired to add parameters to the resource text)
     * @return The resource
     */
    public String getString(@StringRes int resId, Object... args) {
        String stringResource = mContext.getString(resId);
        return MessageFormat.format(stringResource, args);
    }

    /**
     * Retrieve a drawable
     *
     * @param resId Id of the resource
     *              Ids of many resources can be found on:
     *              {@link com.velnenor.androidapp.audiorecorder.R.drawable}
     * @return The resource
     */
    public Drawable getDrawable(@DrawableRes int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * Retrieve a dimension
     *
     * @param resId Id of the resource
     *              Ids of many resources can be found on:
     *              {@link com.velnenor.androidapp.audiorecorder.R.dimen}
     * @return The resource
     */
    public float getDimension(@DimenRes int resId) {
        return mContext.getResources().getDimension(resId);
    }
}
