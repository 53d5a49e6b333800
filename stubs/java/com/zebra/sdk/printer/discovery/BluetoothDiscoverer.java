// Stand-in for the Zebra SDK (served by no registry): only what the Zebra plug-in calls.
package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Collections;

/** Reports each bonded device of the Bluetooth adapter. */
public final class BluetoothDiscoverer {
    public static void findPrinters(Context context, DiscoveryHandler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            handler.discoveryError("No Bluetooth adapter");
            return;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            handler.foundPrinter(new DiscoveredPrinter(device.getAddress(), Collections.singletonMap("FRIENDLY_NAME", device.getName())));
        }
        handler.discoveryFinished();
    }
}
