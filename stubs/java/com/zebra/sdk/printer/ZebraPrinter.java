// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer;

import java.io.IOException;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImage;

import standin.Link;

/** Sends each job to its connection as one line: the image size, then where and how to print it. */
public class ZebraPrinter {
    private final Connection connection;

    ZebraPrinter(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException, IOException {
        print(Link.size(Link.decode(imageFilePath)), x, y, width, height, insideFormat);
    }

    public void printImage(ZebraImage image, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException {
        print(Link.size(image.bitmap), x, y, width, height, insideFormat);
    }

    private void print(String size, int x, int y, int width, int height, boolean insideFormat)
            throws ConnectionException {
        connection.write("image " + size + " x=" + x + " y=" + y + " width=" + width + " height=" + height
                + " insideFormat=" + insideFormat);
    }
}
