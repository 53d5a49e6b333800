// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer.discovery;

import java.util.Map;

public class DiscoveredPrinter {
    public final String address;
    private final Map<String, Object> discoveryDataMap;

    DiscoveredPrinter(String address, Map<String, Object> discoveryDataMap) {
        this.address = address;
        this.discoveryDataMap = discoveryDataMap;
    }

    public Map<String, Object> getDiscoveryDataMap() {
        return discoveryDataMap;
    }

    @Override
    public String toString() {
        return address + " " + discoveryDataMap;
    }
}
