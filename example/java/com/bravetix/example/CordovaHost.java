package com.bravetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part for one action of one plug-in, as a Cordova app would, and prints what the
 * plug-in answers. Started through surefire, with system properties:
 * service (ZebraPlugin, BrotherPlugin or BixolonPlugin), action, args (a JSON array),
 * devices (paired Bluetooth devices, address=name, comma-separated) and wait (seconds, 3).
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {
    /**
     * All of these are granted at start; PluginHarness.deny revokes this same list and
     * answerPermissionRequest grants it again.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Test
    public void run() throws Exception {
        String action = System.getProperty("action");
        // With no args property the action gets an empty array.
        JSONArray args = new JSONArray(System.getProperty("args", "[]"));
        // Sends android.util.Log output to stdout, so the plug-in's logs appear between the
        // EXECUTE and RESULT lines.
        ShadowLog.stream = System.out;
        CordovaPlugin plugin = start(System.getProperty("service"), System.getProperty("devices", ""));

        // Results are printed here, because the base class would pass them to the web view, which
        // is null.
        CallbackContext callbackContext = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // A string message is printed as it is; getMessage would give it quoted as JSON.
                String message = result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                        ? result.getStrMessage() : result.getMessage();
                // getStatus gives an ordinal of PluginResult.Status.
                System.out.println("RESULT " + PluginResult.Status.values()[result.getStatus()] + " " + message);
            }
        };
        System.out.println("EXECUTE " + action + " " + args + ": " + plugin.execute(action, args, callbackContext));

        // wait may be fractional: "0.5" gives 500 ms, and the default 3 gives 3000 ms.
        long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("wait", "3")) * 1000);
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper runs posted tasks only when idled, so answers posted to it
            // appear only inside this loop.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The device, where a user taps Allow and the given printers are paired, and on it the plug-in,
     * created and initialized as Cordova does for the app's config.xml.
     */
    public static CordovaPlugin start(String service, String devices) throws Exception {
        // setup() takes the activity through create, start and resume.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        // An empty devices string splits to one empty entry, which is skipped, so there are no
        // paired devices.
        for (String device : devices.split(",")) {
            if (device.isEmpty()) continue;
            // Limit 2 keeps any further "=" in the name; an entry with no "=" throws at index 1.
            String[] addressAndName = device.split("=", 2);
            BluetoothDevice bluetoothDevice = ShadowBluetoothDevice.newInstance(addressAndName[0]);
            shadowOf(bluetoothDevice).setName(addressAndName[1]);
            // The dual type lets the device pass as both classic and low energy.
            shadowOf(bluetoothDevice).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
            paired.add(bluetoothDevice);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);

        // "ZebraPlugin" loads com.bravetix.zebraplugin.ZebraPlugin, which needs a no-argument
        // constructor.
        CordovaPlugin plugin = (CordovaPlugin) Class.forName(
                "com.bravetix." + service.toLowerCase() + "." + service).getDeclaredConstructor().newInstance();
        // No web view is given, and the preferences are empty.
        plugin.privateInitialize(service, new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
        return plugin;
    }
}
