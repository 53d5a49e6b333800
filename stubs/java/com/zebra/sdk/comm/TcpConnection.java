// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.comm;

import java.io.IOException;

import standin.Link;

public class TcpConnection extends Connection {
    private final String address;
    private final int port;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    protected Link connect() throws IOException {
        return Link.tcp(address, port);
    }

    @Override
    public String toString() {
        return "TCP:" + address + ":" + port;
    }
}
