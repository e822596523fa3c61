package com.velnenor.androidapp.audiorecorder.shared.handler;

/**
 * The {@link UpdaterStrategy} an {@link Updater} uses.
 */
public enum UpdaterType {
    ASYNC_TASK,
    HANDLER
}
