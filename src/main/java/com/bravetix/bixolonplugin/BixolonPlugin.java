/*
 * Bridges Cordova JavaScript calls to a Bixolon printer library: execute sends each action name to
 * a handler that parses JSON arguments, stores them in fields, and either answers directly or
 * hands work to a background thread. Bluetooth work depends on runtime permissions; when they are
 * missing, the request code and the stored callbackContext let onRequestPermissionResult resume
 * the right operation. Searches stream each found printer as a Channel JSON result on a kept-alive
 * callback, Bluetooth ones from paired devices and network ones from an AsyncTask. Printing and
 * media setup run on the Cordova thread pool and report the BxPrinter error code.
 */
package com.bravetix.bixolonplugin;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.bixolon.commonlib.connectivity.searcher.BXLNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BixolonPlugin extends CordovaPlugin {

    static final String TAG = "BixolonPlugin";

    /**
     * Request codes tie a permission result back to the operation that asked for it; each must
     * differ so onRequestPermissionResult can route it.
     */
    private static final int SEARCH_BT_REQ_CODE = 200;
    private static final int PRINT_BT_REQ_CODE = 300;
    private static final int SET_PRINT_BT_REQ_CODE = 400;

    /**
     * Built in pluginInitialize and shared by every print and media setup call.
     */
    private BxPrinter printer = null;
    /**
     * Holds the callback of the latest call that stored one; permission results, search results
     * and network task errors all go to whatever it holds at that moment, so a newer search
     * replaces the target of an older one.
     */
    CallbackContext callbackContext = null;
    private final String DEVICE_ADDRESS_START = " (";
    private final String DEVICE_ADDRESS_END = ")";

    /**
     * Arguments of the last printImage or setPrinter call, kept in fields so a print deferred by a
     * permission request can still run with them later.
     */
    BxMediaSettings bxMediaSettings = null;
    BxImageSettings bxImageSettings = null;
    Channel channelObj = null;
    String pathString = null;
    /**
     * Search mode remembered across a permission request, so the resumed search uses BLE or
     * classic mode as first asked.
     */
    Boolean isBle = false;

    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "pluginInitialize...");
        printer = new BxPrinter(cordova.getActivity());
        super.pluginInitialize();
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Unknown actions return false, which Cordova reports to JavaScript as an invalid action;
        // every known action returns true and answers through the callback, possibly later.
        switch (action) {
            case "searchPrinterBt":
                searchPrinterBt(callbackContext);
                return true;
            case "searchPrinterNetwork":
                searchPrinterNetwork(data, callbackContext);
                return true;
            case "printImage":
                printImage(data, callbackContext);
                return true;
            case "setPrinter":
                setPrinter(data, callbackContext);
                return true;
            case "searchPrinterBLE":
                searchPrinterBLE(data, callbackContext);
                return true;
            case "cancelBLESearch":
                cancelBLESearch(callbackContext);
                return true;
            case "cancelNetworkSearch":
                cancelNetworkSearch(callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * The missing permissions are requested with one call, since a second request while the first
     * is pending is answered at once with no results.
     */
    private void checkAndRequestBtPermissions(int requestCode) {
        // From Android 12 the runtime Bluetooth scan and connect permissions are requested instead
        // of the location one; nothing is requested when those checked here are already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!cordova.hasPermission(Manifest.permission.BLUETOOTH_SCAN) || !cordova.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                cordova.requestPermissions(this, requestCode, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
            }
        } else {
            if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                cordova.requestPermission(this, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }


    private void searchPrinterBt(CallbackContext callbackContext) {
        Log.d(TAG, "searchPrinterBt...");

        // Store the callback to use it later
        this.callbackContext = callbackContext;
        // Read again by onRequestPermissionResult when permissions must be asked first.
        isBle = false;

        if (hasBtPermissions()) {
            Log.d(TAG, "searchPrinterBt, has permission...");
            // Permissions are granted, proceed with search execution
            searchPrinterBtImpl(false);

        } else {
            // Permissions are not granted, request them
            Log.d(TAG, "searchPrinterBt, request permissions...");
            checkAndRequestBtPermissions(SEARCH_BT_REQ_CODE);
        }
    }

    /**
     * Labels of the devices seen by the last Bluetooth or network search, cleared at the start of
     * each; the results sent to JavaScript come from Channel objects, not from this list.
     */
    private final ArrayList<CharSequence> bondedDevices = new ArrayList<>();

    private void searchPrinterBLE(JSONArray data, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "searchPrinterBt...");

        // Store the callback to use it later
        this.callbackContext = callbackContext;
        isBle = true;

        if (hasBtPermissions()) {
            Log.d(TAG, "searchPrinterBt, has permission...");
            // Permissions are granted, proceed with search execution
            searchPrinterBtImpl(true);

        } else {
            // Permissions are not granted, request them
            Log.d(TAG, "searchPrinterBt, request permissions...");
            checkAndRequestBtPermissions(SEARCH_BT_REQ_CODE);
        }
    }

    private void cancelBLESearch(CallbackContext callbackContext) {
        callbackContext.success("BLE search cancelled");
    }

    private void searchPrinterNetwork(JSONArray data, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "searchPrinterNetwork...");

        String optionsString = data.optString(0, "{}"); // Default to an empty JSON object if not provided

        // Store the callback to use it later in the async task
        this.callbackContext = callbackContext;

        try {
            Log.d(TAG, "searchPrinterNetwork: " + optionsString);
            // Only validates that the options are well-formed JSON
            JSONObject optionsJson = new JSONObject(optionsString);
            // Starts the asynchronous search; results arrive later on the stored callback, while
            // malformed options reach the catch below before any search starts.
            setNetworkDevices();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }
    }

    private void cancelNetworkSearch(CallbackContext callbackContext) {
        callbackContext.success("Network search cancelled");
    }
    /**
     * Expects data as [channel JSON string, image path, image settings JSON string]; a missing
     * entry or malformed JSON makes getString or the JSONObject constructor throw, answered as
     * Invalid arguments.
     */
    private void printImage(JSONArray data, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "printImage...");

        try {
            String channelJsonString = data.getString(0);
            JSONObject channelJson = new JSONObject(channelJsonString);

            pathString = data.getString(1); // Set the path to be printed

            String imageSettingsJsonString = data.getString(2);
            JSONObject imageSettingsJson = new JSONObject(imageSettingsJsonString);

            // Create Channel and BxImageSettings from JSON
            channelObj = Channel.Companion.fromJson(channelJson);
            bxImageSettings = BxImageSettings.Companion.fromJson(imageSettingsJson);

            // Check if the channel is bluetooth and check for permissions
            if (channelObj.getChannelType() == ChannelType.BLUETOOTH_M_FI) {
                if (!hasBtPermissions()) {
                    Log.d(TAG, "printImage, request permissions...");
                    // Store the callback to answer after the permission result
                    this.callbackContext = callbackContext;
                    checkAndRequestBtPermissions(PRINT_BT_REQ_CODE);
                    // Returning here leaves the print pending; the fields set above are what the
                    // print resumed by the permission result uses.
                    return;
                }
            }
            // Reached for any channel type other than BLUETOOTH_M_FI, or when permissions are
            // already held.
            printImageImpl(callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }
    }


    /**
     * Expects [channel JSON string, JSON string holding a mediaSettings object]; optJSONObject
     * gives null when that key is absent and the null goes on to fromJson. Unlike printImage, no
     * permission check is made before the background setup.
     */
    private void setPrinter(JSONArray data, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "setPrinter...");

        try {
            String channelJsonString = data.getString(0);
            JSONObject channelJson = new JSONObject(channelJsonString);

            String bxMediaSettingsJsonString = data.getString(1);
            JSONObject bxMediaSettingsJson = new JSONObject(bxMediaSettingsJsonString);

            // Create Channel from JSON
            channelObj = Channel.Companion.fromJson(channelJson);

            // Create BxMediaSettings from the "mediaSettings" object
            bxMediaSettings = BxMediaSettings.Companion.fromJson(bxMediaSettingsJson.optJSONObject("mediaSettings"));

            setPrintImpl(callbackContext);

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }
    }

    /**
     * Sends one found printer as an OK result; keeping the callback lets a search deliver several
     * results, one per channel, to a single JavaScript call.
     */
    private void sendChannel(CallbackContext callbackContext, Channel channel) {
        Log.d(TAG, "Search returned: " + channel);
        JSONObject json = channel.toJson();

        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
        pluginResult.setKeepCallback(true); // Keep the callback alive for future results
        callbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "onRequestPermissionResult..." + requestCode);

        // Any single denial ends the operation with a bare ERROR on the stored callback; an empty
        // grantResults array passes this loop and goes on to the switch.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                return;
            }
        }

        // hasBtPermissions is checked again before resuming; if it still fails, the same request
        // code is asked again so the next result comes back here.
        switch (requestCode) {
            case PRINT_BT_REQ_CODE:
                if (hasBtPermissions()) {
                    printImageImpl(callbackContext);
                }
                else {
                    Log.d(TAG, "Still, No permission to print for bluetooth devices...");
                    checkAndRequestBtPermissions(PRINT_BT_REQ_CODE);
                }
                break;
            case SEARCH_BT_REQ_CODE:
                if (hasBtPermissions()) {
                    // Uses the isBle field stored by the search call that asked, so a BLE search
                    // resumes as BLE.
                    searchPrinterBtImpl(isBle);
                }
                else {
                    Log.d(TAG, "Still, No permission to search for bluetooth devices...");
                    checkAndRequestBtPermissions(SEARCH_BT_REQ_CODE);
                }
                break;
            case SET_PRINT_BT_REQ_CODE:
                if (hasBtPermissions()) {
                    setPrintImpl(callbackContext);
                }
                else {
                    Log.d(TAG, "Still, No permission to set printer for bluetooth devices...");
                    checkAndRequestBtPermissions(SET_PRINT_BT_REQ_CODE);
                }
                break;
            default:
                // Handle other permission requests
                Log.d(TAG, "No permission request code...");
                break;
        }
    }

    /**
     * Lists only devices already paired with this phone, with no discovery scan; each device that
     * Channel.fromBtDevice accepts is sent as its own kept result, each one it rejects sends an
     * error, and with no paired devices nothing is sent. getDefaultAdapter returns null where
     * Bluetooth is absent, so the call below then throws and the catch answers No printers found.
     */
    private void searchPrinterBtImpl(Boolean isBle) {
        Log.d(TAG, "searchPrinterBt...");

        // Perform the search for Bluetooth printers
        try {
            bondedDevices.clear();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                // The label is the name, a space and the address in parentheses, e.g. name P1 and
                // address X give "P1 (X)".
                bondedDevices.add(device.getName() + DEVICE_ADDRESS_START + device.getAddress() + DEVICE_ADDRESS_END);
                Log.d(TAG, "Device: " + device.getName() + DEVICE_ADDRESS_START + device.getAddress() + DEVICE_ADDRESS_END);

                Channel channel = Channel.Companion.fromBtDevice(device, isBle);
                if (channel != null) {
                    sendChannel(callbackContext, channel);
                }
                else {
                    callbackContext.error("No printers found");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting paired devices: " + e.getMessage());
            e.printStackTrace();
            callbackContext.error("No printers found");
        }
    }

    /**
     * Sets the library-wide Wi-Fi search options (timeout 5, retry 1.0) before starting the task,
     * since the task passes no options of its own; execute runs doInBackground off the main
     * thread.
     */
    private void setNetworkDevices() {
        int timeout = 5;
        float searchRetry = 1.0f;

        BXLNetwork.setWifiSearchOption(timeout, searchRetry);
        new BixolonPlugin.SearchNetworkPrinterTask(this).execute();
    }

    private void printImageImpl(CallbackContext callbackContext) {
        Log.d(TAG, "printBtImage...");

        // Printing blocks on device I/O, so it runs on the Cordova thread pool instead of the
        // thread that called execute, with the channel, path and settings of this call.
        Channel channelObj = this.channelObj;
        String pathString = this.pathString;
        BxImageSettings bxImageSettings = this.bxImageSettings;
        cordova.getThreadPool().execute(() -> {
            BxErrorCode result = printer.printImage(channelObj, pathString, bxImageSettings);
            // Any code other than NoError is returned by its string name as the error message.
            if (result == BxErrorCode.NoError) {
                callbackContext.success("Image printed successfully");
            } else {
                Log.d(TAG, "Error printing image: " + result.toString());
                callbackContext.error(result.toString());
            }
        });
    }

    private void setPrintImpl(CallbackContext callbackContext) {
        Log.d(TAG, "setPrintImpl...");

        // Copies the fields into locals, as printImageImpl does, so a later setPrinter or
        // printImage call cannot change the channel or settings this queued setup uses.
        Channel channelObj = this.channelObj;
        BxMediaSettings bxMediaSettings = this.bxMediaSettings;
        cordova.getThreadPool().execute(() -> {
            BxErrorCode result = printer.setMediaSettings(channelObj, bxMediaSettings);
            if (result == BxErrorCode.NoError) {
                callbackContext.success("Printer set successfully");
            } else {
                Log.d(TAG, "Error printing image: " + result.toString());
                callbackContext.error(result.toString());
            }
        });
    }

    /**
     * All three permissions for the API level must be held; a single missing one sends search and
     * Bluetooth print through a permission request.
     */
    private boolean hasBtPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ permissions
            return cordova.hasPermission(Manifest.permission.BLUETOOTH) &&
                    cordova.hasPermission(Manifest.permission.BLUETOOTH_SCAN) &&
                    cordova.hasPermission(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            // Pre-Android 12 permissions
            return cordova.hasPermission(Manifest.permission.BLUETOOTH) &&
                    cordova.hasPermission(Manifest.permission.BLUETOOTH_ADMIN) &&
                    cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * doInBackground blocks in the library search off the main thread, and onPostExecute, on the
     * main thread, turns each result into a Channel and sends it through the plugin.
     */
    private class SearchNetworkPrinterTask extends AsyncTask<Integer, Integer, Set<CharSequence>> {
        private String message;
        private BixolonPlugin bixolonPlugin; // Reference to the plugin instance

        SearchNetworkPrinterTask(BixolonPlugin bixolonPlugin) {
            this.bixolonPlugin = bixolonPlugin;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Set<CharSequence> doInBackground(Integer... params) {
            try {
                return BXLNetwork.getNetworkPrinters(2);
            } catch (NumberFormatException e) {
                callbackContext.error(e.getMessage());
                return new HashSet<>();
            }
        }

        @Override
        protected void onPostExecute(Set<CharSequence> search) {
            // Shares bondedDevices with the Bluetooth search, so a network search replaces any
            // Bluetooth labels in it.
            bondedDevices.clear();

            // For an empty or null result only a log line is written; no result goes to
            // JavaScript.
            if (search == null || search.isEmpty()) {
                Log.d(TAG, "Can't found network devices.");
            } else {
                // toArray with a String array needs every element to be a String; another
                // CharSequence type throws ArrayStoreException.
                String[] strSearch = search.toArray(new String[search.size()]);

                for (int i = 0; strSearch != null && i < strSearch.length; i++) {
                    bondedDevices.add(strSearch[i]);
                    String deviceName = strSearch[i];
                    Log.d(TAG, "Device: " + deviceName);
                    // fromWifiDevice receives the raw search string; a null channel sends an error
                    // instead of a result.
                    Channel channel = Channel.Companion.fromWifiDevice(deviceName);
                    if (channel != null) {
                        bixolonPlugin.sendChannel(callbackContext, channel);
                    }
                    else {
                        callbackContext.error("No printers found");
                    }
                }
            }
        }
    }

    /**
     * Fills bondedDevices with labels of the paired devices like searchPrinterBtImpl, but builds
     * no channels and answers no callback; a failure is only logged.
     */
    private void setPairedDevices() {
        try {
            bondedDevices.clear();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                bondedDevices.add(device.getName() + DEVICE_ADDRESS_START + device.getAddress() + DEVICE_ADDRESS_END);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error getting paired devices: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
