/*
 * Facade that gets a tick strategy from UpdaterStrategyFactory, defaulting to the Handler-based
 * one, and forwards start, stop and destroy to it.
 */
package com.velnenor.androidapp.audiorecorder.shared.handler;

public class Updater {
    private UpdaterStrategy mStrategy;

    public Updater(OnTickListener listener, long pDelay) {
        this(listener, pDelay, UpdaterType.HANDLER);
    }

    public Updater(OnTickListener listener, long pDelay, UpdaterType pType) {
        mStrategy = new UpdaterStrategyFactory().newInstance(pType, listener, pDelay);
    }

    public void start() {
        mStrategy.start();
    }

    public void stop() {
        mStrategy.stop();
    }

    public void destroy() {
        mStrategy.destroy();
    }

    /**
     * In both strategies onTick runs on a background thread and onUiTick on the main thread.
     */
    public interface OnTickListener {
        void onTick();

        void onUiTick();
    }
}
