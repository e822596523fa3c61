package com.velnenor.androidapp.audiorecorder.network;

/**
 * Networks allowed for sending data. Same constants, in the same order, as
 * {@code activity.resources.DataTransferResource}.
 */
public enum DataTransferMode {
    WIFI_ONLY,
    WIFI_AND_MOBILE_DATA
}
