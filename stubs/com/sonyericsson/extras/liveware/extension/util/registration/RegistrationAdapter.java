// Stand-in for the watch maker's extension SDK (RegistrationAdapter), here because no registry serves it.
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host apps known on this phone and their devices, kept per application (so per process). A
 * host app announces itself with {@link #addHostApplication}; extensions look it up.
 */
public class RegistrationAdapter {

    private static final Map<Context, Map<String, HostApplicationInfo>> sHosts = new WeakHashMap<>();

    private RegistrationAdapter() {
    }

    /**
     * Adds a host app, or replaces the one with the same package.
     *
     * @param context Any context of the application.
     * @param host The host app.
     */
    public static synchronized void addHostApplication(Context context, HostApplicationInfo host) {
        Context app = context.getApplicationContext();
        Map<String, HostApplicationInfo> hosts = sHosts.get(app);
        if (hosts == null) {
            hosts = new HashMap<>();
            sHosts.put(app, hosts);
        }
        hosts.put(host.getPackageName(), host);
    }

    /**
     * @param context Any context of the application.
     * @param hostAppPackageName The host app's package.
     * @return The host app; one with no devices if it never announced itself.
     */
    public static synchronized HostApplicationInfo getHostApplication(Context context,
            String hostAppPackageName) {
        Map<String, HostApplicationInfo> hosts = sHosts.get(context.getApplicationContext());
        HostApplicationInfo host = hosts != null ? hosts.get(hostAppPackageName) : null;
        return host != null ? host : new HostApplicationInfo(hostAppPackageName,
                RegistrationInformation.API_NOT_REQUIRED);
    }
}
