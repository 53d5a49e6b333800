// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public final class ZebraPrinterFactory {
    /**
     * Unlike the real factory, this one never asks the printer for its language, so it never
     * throws ZebraPrinterLanguageUnknownException.
     */
    public static ZebraPrinter getInstance(Connection connection) throws ConnectionException {
        if (connection == null) {
            throw new ConnectionException("No connection");
        }
        return new ZebraPrinter(connection);
    }

    /** The stand-in printer speaks no Link-OS, so there is none. */
    public static LinkOsPrinter getLinkOsPrinter(Connection connection) {
        return null;
    }
}
