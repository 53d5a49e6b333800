// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/** Sets a printer setting by sending name=value. */
public final class SGD {
    public static void SET(String setting, String value, Connection connection) throws ConnectionException {
        if (connection == null) {
            throw new ConnectionException("No connection");
        }
        connection.write(setting + "=" + value);
    }
}
