// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;

import java.io.IOException;

import standin.Link;

public class BluetoothConnection extends Connection {
    private final String macAddress;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    protected Link connect() throws IOException {
        return Link.bluetooth(BluetoothAdapter.getDefaultAdapter(), macAddress);
    }
}
