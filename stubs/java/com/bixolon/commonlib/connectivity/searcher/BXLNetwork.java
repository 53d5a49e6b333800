// Stand-in for the Bixolon SDK (served by no registry): only what the Bixolon plug-in calls.
package com.bixolon.commonlib.connectivity.searcher;

import java.util.LinkedHashSet;
import java.util.Set;

import standin.Link;

/** Finds the printers of the network.printers setting that accept a connection. */
public final class BXLNetwork {
    private static int timeoutSeconds = 5;

    public static void setWifiSearchOption(int timeout, float retry) {
        timeoutSeconds = timeout;
    }

    /** The addresses, as given in the setting, that answer within the search option's timeout. */
    public static Set<CharSequence> getNetworkPrinters(int searchType) {
        return new LinkedHashSet<>(Link.reachable(timeoutSeconds * 1000));
    }
}
