// Stand-in for the Broadcom FM receiver API (FmProxy), here because no registry serves it.
package com.broadcom.fm.fmreceiver;

import android.content.Context;

/**
 * Proxy to the device's FM receiver. This host has no FM radio, so no proxy is ever handed out:
 * {@link #getProxy} reports that and never calls back, and the caller goes on without one.
 */
public class FmProxy {

    /**
     * Asks for the FM proxy. When an FM receiver is present, the proxy arrives later through
     * {@link IFmProxyCallback#onProxyAvailable(Object)}.
     *
     * @param context The caller's context.
     * @param callback Receives the proxy.
     * @return false, no FM receiver is present, so the callback is never called.
     */
    public static boolean getProxy(Context context, IFmProxyCallback callback) {
        return false;
    }

    /**
     * Registers the handler that receives the receiver's events. Without a receiver no event
     * comes.
     *
     * @param handler The event handler.
     * @return 0 on success.
     */
    public int registerEventHandler(IFmReceiverEventHandler handler) {
        return 0;
    }

    /**
     * @return Whether the FM radio is on: never, without a receiver.
     */
    public boolean getRadioIsOn() {
        return false;
    }
}
