/*
 * Stand-in for keepalivelib's DaemonConfigurations (a keep-alive wrapper over marsdaemon; not
 * served by any registry): the marsdaemon configurations under this library's name.
 */
package com.ly.keepalivelib;

public class DaemonConfigurations extends com.marswin89.marsdaemon.DaemonConfigurations {

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
        super(persistentConfig, daemonAssistantConfig, listener);
    }
}
