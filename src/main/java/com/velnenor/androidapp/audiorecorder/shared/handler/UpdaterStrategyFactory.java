/*
 * Maps an UpdaterType to a new strategy built with the given listener and tick period; a type
 * without a case here yields null.
 */
package com.velnenor.androidapp.audiorecorder.shared.handler;

public final class UpdaterStrategyFactory {
    public UpdaterStrategy newInstance(UpdaterType pType, Updater.OnTickListener listener, long pTick) {
        UpdaterStrategy result = null;
        switch (pType) {
            case ASYNC_TASK:
                result = new AsyncTaskUpdaterStrategy(listener, pTick);
                break;
            case HANDLER:
                result = new HandlerUpdaterStrategy(listener, pTick);
                break;
            default:
                break;
        }
        return result;
    }
}
