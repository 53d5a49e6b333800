// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer.discovery;

import java.util.Map;

import standin.Link;

/** Reports each printer of the network.printers setting that accepts a connection. */
public final class NetworkDiscoverer {
    public static void findPrinters(DiscoveryHandler handler) {
        // Probes only the listed hosts; Zebra's own discovery broadcasts on the local network.
        for (String entry : Link.reachable(2000)) {
            String host = Link.host(entry);
            handler.foundPrinter(new DiscoveredPrinter(host, Map.of("SYSTEM_NAME", host, "PORT_NUMBER", Link.port(entry))));
        }
        handler.discoveryFinished();
    }
}
