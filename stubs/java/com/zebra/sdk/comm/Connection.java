// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.comm;

import java.io.IOException;

import standin.Link;

/** A connection to a printer that takes one line of text at a time. */
public abstract class Connection {
    private Link link;

    protected abstract Link connect() throws IOException;

    public void open() throws ConnectionException {
        try {
            link = connect();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    public void write(String line) throws ConnectionException {
        if (link == null || !link.isOpen()) {
            throw new ConnectionException("Connection is not open");
        }
        try {
            link.writeLine(line);
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    public void close() {
        if (link != null) {
            link.close();
        }
    }
}
