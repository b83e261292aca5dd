/*
 * Stand-in for the marsdaemon library's DaemonClient (keeps the app's processes alive on a
 * device; not served by any registry). Plain stand-in: it keeps the configurations and starts no
 * daemon, so the app runs as one ordinary process.
 */
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient {

    private final DaemonConfigurations mConfigurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.mConfigurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        // No daemon processes here.
    }
}
