// Stand-in for the Broadcom FM receiver API (IFmProxyCallback), here because no registry serves it.
package com.broadcom.fm.fmreceiver;

/**
 * Receives the FM proxy asked for with {@link FmProxy#getProxy}.
 */
public interface IFmProxyCallback {

    /**
     * @param proxyObject The {@link FmProxy}.
     */
    void onProxyAvailable(Object proxyObject);
}
