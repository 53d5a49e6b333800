// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
