/*
 * Bridges JavaScript calls from a Cordova WebView to a Zebra printer wrapper, with execute
 * dispatching each action by name. Network search, the cancels and argument decoding run at once.
 * Bluetooth search needs Bluetooth rights first, and so do printImage and setPrinter on a
 * BLUETOOTH_M_FI channel. When rights are missing, the method leaves its decoded channel,
 * settings, path and callback in instance fields and requests permission with a code that names
 * the operation. onRequestPermissionResult then resumes the matching Impl method, which reads
 * those same fields. Printing and media setup run on Cordova's thread pool and answer once, while
 * searches stream channels through kept results.
 */
package com.bravetix.zebraplugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZebraPlugin extends CordovaPlugin {

    static final String TAG = "ZebraPlugin";

    /**
     * Every action uses this one wrapper, so the cancel actions act on the same object that
     * started the searches.
     */
    private ZPrinter printer = new ZPrinter();
    /**
     * Shared by all actions: the latest call overwrites it, so a permission result replies to
     * whichever request set it last; a pool task keeps the one it was queued with.
     */
    CallbackContext callbackContext = null;
    /**
     * These fields hold decoded arguments between a call and its permission result. printImage
     * sets zqSettings and pathString, setPrinter sets zqMediaSettings, and both set channelObj.
     */
    ZQPrintSettings zqSettings = null;
    ZQMediaSettings zqMediaSettings = null;
    Channel channelObj = null;
    String pathString = null;
    /**
     * Each code tells onRequestPermissionResult which operation to resume: 200 for Bluetooth
     * search, 300 for printing an image, and 400 for media settings.
     */
    private static final int SEARCH_BT_REQ_CODE = 200;
    private static final int PRINT_BT_REQ_CODE = 300;
    private static final int SET_PRINT_BT_REQ_CODE = 400;



    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "pluginInitialize...");
        super.pluginInitialize();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "searchPrinterBt":
                this.searchPrinterBt(callbackContext);
                return true;
            case "searchPrinterBLE":
                this.searchPrinterBLE(args, callbackContext);
                return true;
            case "cancelBLESearch":
                this.cancelBLESearch(callbackContext);
                return true;
            case "searchPrinterNetwork":
                this.searchPrinterNetwork(args, callbackContext);
                return true;
            case "cancelNetworkSearch":
                this.cancelNetworkSearch(callbackContext);
                return true;
            case "setPrinter":
                this.setPrinter(args, callbackContext);
                return true;
            case "printImage":
                this.printImage(args, callbackContext);
                return true;
        }
        return false;
    }


    private void searchPrinterBt(CallbackContext callbackContext) {
        Log.d(TAG, "searchPrinterBt...");
        // It is stored before the check because searchPrinterBtImpl and the permission result both
        // read the field, not this parameter.
        this.callbackContext = callbackContext;
        if (hasBtPermissions()) {
            Log.d(TAG, "searchPrinterBt, has permission...");
            searchPrinterBtImpl();
        } else {
            Log.d(TAG, "searchPrinterBt, request permissions...");
            checkAndRequestBtPermissions(SEARCH_BT_REQ_CODE);
        }
    }


    private void checkAndRequestBtPermissions(int requestCode) {
        // From API 31 the runtime scan and connect rights govern Bluetooth. Below it, Bluetooth
        // discovery needs fine location. If the rights are already held, nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 (API 31)
            if (!cordova.hasPermission(Manifest.permission.BLUETOOTH_SCAN) || !cordova.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)){
                // Both are asked for in one request: a second request while the first is pending
                // is answered at once with no results.
                cordova.requestPermissions(this, requestCode, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
            }
        } else {
            if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                cordova.requestPermission(this, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    private void searchPrinterBLE(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String searchOptionStr = args.getString(0);



    }

    private void cancelBLESearch(CallbackContext callbackContext) {
        this.printer.cancelBLESearch();
        callbackContext.success("BLE search cancelled");
    }

    private void searchPrinterNetwork(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String searchOptionStr = args.optString(0, "{}");


        try {
            Log.d(TAG, "searchPrinterNetwork: " + searchOptionStr);
            // Parsing here means a malformed option string is answered "Invalid arguments" through
            // the catch below instead of being thrown out of execute.
            var searchOptionJson = new JSONObject(searchOptionStr);
            NetworkSearchOption searchOption = NetworkSearchOption.Companion.fromJson(searchOptionJson);
            // The search starts with no permission check. Each channel found is sent as a kept
            // result, and a null channel ends the callback with an error.
            this.printer.searchPrinterNetwork(searchOption,
                    channel -> {
                        if (channel != null) {
                            sendChannel(callbackContext, channel);
                        } else {
                            callbackContext.error("No printers found");
                        }
                        return null;
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }
    }

    private void cancelNetworkSearch(CallbackContext callbackContext) {
        this.printer.cancelNetworkSearch();
        callbackContext.success("Network search cancelled");
    }


    private void printImage(JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "printImage...");
        try {
            String channelStr = args.getString(0);
            var channel = new JSONObject(channelStr);
            // The path is kept in a field because printImageImpl reads it later, possibly only
            // after a permission prompt has been answered.
            pathString = args.getString(1);
            String zqSettingsStr = args.getString(2);
            var settings = new JSONObject(zqSettingsStr);
            this.channelObj = Channel.Companion.fromJson(channel);
            this.zqSettings = ZQPrintSettings.Companion.fromJson(settings);

            this.callbackContext = callbackContext;

            // Only BLUETOOTH_M_FI channels are checked for Bluetooth rights; any other channel
            // type goes straight to printImageImpl.
            if (this.channelObj.getChannelType() == ChannelType.BLUETOOTH_M_FI) {

                if (!hasBtPermissions()) {
                    Log.d(TAG, "printImage, request permissions...");
                    checkAndRequestBtPermissions(PRINT_BT_REQ_CODE);
                    // The callback stays pending. A permission result carrying code 300 either
                    // fails it or resumes the print with the fields set above.
                    return;
                }
            }
            printImageImpl();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }
    }


    private void setPrinter(JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "setPrinter...");
        try {
            String channelStr = args.getString(0);
            var channel = new JSONObject(channelStr);
            String zqMediaSettingsStr = args.getString(1);
            var mediaSettings = new JSONObject(zqMediaSettingsStr);
            this.channelObj = Channel.Companion.fromJson(channel);


            // The second argument must wrap the settings under the key "mediaSettings", as in
            // {"mediaSettings": {...}}. If the key is missing, getJSONObject throws, and the catch
            // answers "Invalid arguments".
            var mediaSettingsJson = mediaSettings.getJSONObject("mediaSettings");
            this.zqMediaSettings = ZQMediaSettings.Companion.fromJson(mediaSettingsJson);

            this.callbackContext = callbackContext;

            if (this.channelObj.getChannelType() == ChannelType.BLUETOOTH_M_FI) {

                if (!hasBtPermissions()) {
                    Log.d(TAG, "printImage, request permissions...");
                    checkAndRequestBtPermissions(SET_PRINT_BT_REQ_CODE);
                    // As with printing, the callback waits for a result carrying code 400.
                    return;
                }
            }
            setPrintImpl();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Invalid arguments");
        }



    }


    private void sendChannel(CallbackContext callbackContext, Channel c) {
        Log.d(TAG, "Search returned: " + c);
        var channel = c.toJson();
        PluginResult result = new PluginResult(PluginResult.Status.OK, channel);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }



    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionResult..." + requestCode);
        // Check if any permissions are not granted
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                // Permission denied.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                return;

            }
        }
        switch (requestCode) {
            case SEARCH_BT_REQ_CODE: { // BT Permissions
                // Rights are checked again because hasBtPermissions also tests BLUETOOTH, which
                // was not part of the request. While they are still lacking, the same code is
                // requested again.
                if (hasBtPermissions()) {
                    searchPrinterBtImpl();
                } else {
                    Log.d(TAG, "Still, No permission to search for bluetooth devices...");
                    checkAndRequestBtPermissions(SEARCH_BT_REQ_CODE);
                }
                break;
            }
            case PRINT_BT_REQ_CODE: {

                if (hasBtPermissions()) {
                    this.printImageImpl();
                } else {
                    Log.d(TAG, "Still, No permission to print for bluetooth devices...");
                    checkAndRequestBtPermissions(PRINT_BT_REQ_CODE);
                }
                break;
            }
            case SET_PRINT_BT_REQ_CODE: { // BT Permissions
                if (hasBtPermissions()) {
                    this.setPrintImpl();
                } else {
                    Log.d(TAG, "Still, No permission to set printer for bluetooth devices...");
                    checkAndRequestBtPermissions(SET_PRINT_BT_REQ_CODE);
                }
                break;
            }
            // An unknown code resumes nothing and answers no callback.
            default:
                // No permission request code
                Log.d(TAG, "No permission request code...");
                break;
        }

    }



    private void searchPrinterBtImpl() {
        Log.d(TAG, "searchPrinterBtImpl...");
        // The lambda reads the callbackContext field on each channel, so results go to whichever
        // callback the field holds when that channel arrives.
        printer.searchPrinterBt(cordova.getContext(), channel -> {
            if (channel != null) {
                sendChannel(callbackContext, channel);
            } else {
                callbackContext.error("No printers found");
            }
            return null;
        });
    }

    private void printImageImpl() {
        Log.d(TAG, "printBtImage...");
        // The channel, path, settings and callback of this call are taken now, so a later call
        // before the task runs changes neither what is printed nor who is answered.
        CallbackContext callbackContext = this.callbackContext;
        Channel channelObj = this.channelObj;
        String pathString = this.pathString;
        ZQPrintSettings zqSettings = this.zqSettings;
        // Running on Cordova's pool keeps the printer call off the thread that called execute. The
        // callback is completed once from there.
        cordova.getThreadPool().execute(() -> {
            var errorCode = this.printer.printImage(channelObj, pathString, zqSettings);

            // Only NoError counts as success; any other code is sent to JavaScript as its name.
            if (errorCode == ErrorCode.NoError) {
                callbackContext.success("Image printed successfully");
            } else {
                Log.d(TAG, "Error printing image: " + errorCode.toString());
                callbackContext.error(errorCode.toString());
            }

        });
    }

    private void setPrintImpl() {
        // Taken now, as in printImageImpl.
        CallbackContext callbackContext = this.callbackContext;
        Channel channelObj = this.channelObj;
        ZQMediaSettings zqMediaSettings = this.zqMediaSettings;
        cordova.getThreadPool().execute(() -> {
            // Success and failure follow the same mapping as printImageImpl, applied to the result
            // of the media-settings call.
            var errorCode = this.printer.setMediaSettings(channelObj, zqMediaSettings);
            if (errorCode == ErrorCode.NoError) {
                callbackContext.success("Printer set successfully");
            } else {
                Log.d(TAG, "Error printing image: " + errorCode.toString());
                callbackContext.error(errorCode.toString());
            }

        });
    }



    /**
     * Returns true only when every right for the running API level is held. From API 31 that is
     * BLUETOOTH, BLUETOOTH_SCAN and BLUETOOTH_CONNECT; below it, BLUETOOTH, BLUETOOTH_ADMIN and
     * ACCESS_FINE_LOCATION. It is used both before an operation and after a permission result.
     */
    private boolean hasBtPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (API 31) and above
            if (!cordova.hasPermission(Manifest.permission.BLUETOOTH) ||
                    !cordova.hasPermission(Manifest.permission.BLUETOOTH_SCAN) ||
                    !cordova.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                return false;
            }
        } else {
            // Android 11 (API 30) and below
            if (!cordova.hasPermission(Manifest.permission.BLUETOOTH) ||
                    !cordova.hasPermission(Manifest.permission.BLUETOOTH_ADMIN) ||
                    !cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return false;
            }
        }
        return true;
    }



}
