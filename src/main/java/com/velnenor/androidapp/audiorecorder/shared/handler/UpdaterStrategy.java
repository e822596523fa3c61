package com.velnenor.androidapp.audiorecorder.shared.handler;

/**
 * How an {@link Updater} produces its ticks.
 */
public interface UpdaterStrategy {

    void start();

    void stop();

    void destroy();
}
