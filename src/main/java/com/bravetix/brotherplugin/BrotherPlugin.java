/*
 * Bridges JavaScript calls from a Cordova WebView to a Brother printer wrapper. execute dispatches
 * each action name to a method that decodes its JSON arguments, puts the work behind one
 * permission check and then calls BrotherPrinter. Search methods stream each channel found back as
 * a kept OK result, so one JavaScript callback can receive many printers until a null channel ends
 * it with an error. Print methods run on Cordova's thread pool and complete their callback once,
 * with a success message or the name of the printer's error code. Deferred actions wait in
 * pendingActions under increasing request codes until the permission answer arrives.
 */
package com.bravetix.brotherplugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.URLUtil;

import com.obvovan.sdk.lmprinter.PrintError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class BrotherPlugin extends CordovaPlugin {

    static final String TAG = "BrotherPlugin";
    /**
     * The first request code; later requests count upward from it, so the first deferred action is
     * stored under 100, the next under 101, and so on.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Every action uses this one wrapper, so the cancel actions act on the same object that the
     * searches were started on.
     */
    private BrotherPrinter printer = new BrotherPrinter();

    /**
     * One list is requested before every search or print that lacks any of them, so Bluetooth,
     * network and location rights are all asked for together whatever the transport.
     */
    private String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /** Actions waiting for the answer to their permission request, by request code. */
    private final HashMap<Integer, Runnable> pendingActions = new HashMap<>();
    /**
     * It is incremented per request, so two requests pending at the same time get separate entries
     * in pendingActions instead of overwriting each other.
     */
    private int nextRequestCode = PERMISSIONS_REQUEST_CODE;


    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "pluginInitialize...");
        super.pluginInitialize();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unmatched action lets Cordova report it to the caller as invalid.
        // Returning true means the chosen method now owns the callback.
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
            case "printPDF":
                this.printPDF(args, callbackContext);
                return true;
            case "printImage":
                this.printImage(args, callbackContext);
                return true;
        }
        return false;
    }


    private void searchPrinterBt(CallbackContext callbackContext) {
        Log.d(TAG, "searchPrinterBt...");
        // The search starts once the user has answered the permission request, or at once when
        // everything is already granted.
        // The callback runs once per channel found; a null channel is the only path that ends the
        // JavaScript callback with an error.
        requestPermissionsThen(() -> this.printer.searchPrinterBt(cordova.getContext(), channel -> {
            if (channel != null) {
                sendChannel(callbackContext, channel);
            } else {
                callbackContext.error("No printers found");
            }
            return null;
        }));
    }


    private void searchPrinterBLE(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // getString throws when the first argument is missing, and execute passes that on, so the
        // call fails before any permission prompt.
        String searchOptionStr = args.getString(0);
        BLESearchOption searchOption = BLESearchOption.Companion.fromJson(searchOptionStr);

        requestPermissionsThen(() -> this.printer.searchPrinterBLE(cordova.getContext(), searchOption, channel -> {
            Log.d(TAG, "searchPrinterBLE: " + channel);
            if (channel != null) {
                sendChannel(callbackContext, channel);
            } else {
                callbackContext.error("No printers found");
            }
            return null;
        }));
    }

    private void cancelBLESearch(CallbackContext callbackContext) {
        this.printer.cancelBLESearch();
        // Success is sent at once, without waiting for any search to stop.
        callbackContext.success("BLE search cancelled");
    }

    private void searchPrinterNetwork(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // When the caller passes nothing, the search still runs with an empty JSON object as its
        // option string.
        String searchOptionStr = args.optString(0, "{}");

        Log.d(TAG, "searchPrinterNetwork: " + searchOptionStr);
        NetworkSearchOption searchOption = NetworkSearchOption.Companion.fromJson(searchOptionStr);
        requestPermissionsThen(() -> this.printer.searchPrinterNetwork(cordova.getContext(), searchOption, channel -> {
            if (channel != null) {

                sendChannel(callbackContext, channel);
            } else {
                callbackContext.error("No printers found");
            }
            return null;
        }));

    }

    private void cancelNetworkSearch(CallbackContext callbackContext) {
        this.printer.cancelNetworkSearch();
        callbackContext.success("Network search cancelled");
    }

    private void printPDF(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String channelStr = args.getString(0);
        String url = args.getString(1);
        String printSettingsStr = args.getString(2);

        try {
            URL pdfURL = new URL(url);
            var channel = Channel.Companion.fromJson(channelStr);
            var printSettings = RJPrintSettings.Companion.fromJson(printSettingsStr);
            // Printing blocks until the printer answers, so it runs on Cordova's pool to keep the
            // WebView thread free; the callback is completed once from there. It is queued once
            // the permission request is answered.
            requestPermissionsThen(() -> cordova.getThreadPool().execute(() -> {
                PrintError.ErrorCode errorCode = this.printer.printPDF(cordova.getContext(), channel, pdfURL, printSettings);
                if (errorCode == PrintError.ErrorCode.NoError) {
                    callbackContext.success("PDF printed successfully");
                } else {
                    callbackContext.error(errorCode.toString());
                }
            }));

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Wrapped as unchecked, the error leaves execute instead of reaching the callback, and
            // no print task is queued.
            throw new RuntimeException(e);
        }
    }

    private void printImage(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String channelStr = args.getString(0);
        String imagePath = args.getString(1);
        String printSettingsStr = args.getString(2);

        var channel = Channel.Companion.fromJson(channelStr);
        var printSettings = RJPrintSettings.Companion.fromJson(printSettingsStr);

        requestPermissionsThen(() -> cordova.getThreadPool().execute(() -> {
            // A data URL is decoded into a Bitmap in memory. Anything else, such as a file: or
            // http: string, is parsed as a URL and handed to the wrapper's URL overload.
            if (URLUtil.isDataUrl(imagePath)) {
                Bitmap bitmap = UtilsKt.createBitmapFromDataUrl(imagePath);
                // A null bitmap is answered with "Invalid image data" without calling the printer.
                if (bitmap != null) {
                    PrintError.ErrorCode errorCode = this.printer.printImage(cordova.getContext(), channel, bitmap, printSettings);
                    if (errorCode == PrintError.ErrorCode.NoError) {
                        callbackContext.success("Image printed successfully");
                    } else {
                        callbackContext.error(errorCode.toString());
                    }
                } else {
                    callbackContext.error("Invalid image data");
                }
            } else {
                URL imageURL;
                try {
                    imageURL = new URL(imagePath);
                    PrintError.ErrorCode errorCode = this.printer.printImage(cordova.getContext(), channel, imageURL, printSettings);
                    if (errorCode == PrintError.ErrorCode.NoError) {
                        callbackContext.success("Image printed successfully");
                    } else {
                        callbackContext.error(errorCode.toString());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // On a pool thread nothing would pass an exception on to the JavaScript
                    // caller, so it is answered here.
                    callbackContext.error(e.getMessage());
                }
            }
        }));
    }


    /**
     * The channel's JSON form becomes the OK payload. keepCallback stays set so later channels
     * from the same search can still reach the same JavaScript callback.
     */
    private void sendChannel(CallbackContext callbackContext, Channel c) {
        Log.d(TAG, "Search returned: " + c);
        var channel = c.toJson();
        PluginResult result = new PluginResult(PluginResult.Status.OK, channel);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Runs the action at once when every permission is held; otherwise requests them and runs it
     * once the user has answered, granted or not, as a denied right fails the action by itself.
     */
    private void requestPermissionsThen(Runnable action) {
        // One missing right is enough to request the whole list. The return below skips
        // action.run, so the action waits for onRequestPermissionResult.
        for (String permission : permissions) {
            if (!cordova.hasPermission(permission)) {
                // Post-increment: this request takes the current value, and the next request gets
                // one more.
                int requestCode = nextRequestCode++;
                pendingActions.put(requestCode, action);
                cordova.requestPermissions(this, requestCode, permissions);
                return;
            }
        }
        action.run();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove means each action runs at most once, and an unknown or repeated code runs
        // nothing.
        Runnable action = pendingActions.remove(requestCode);
        if (action != null) {
            action.run();
        }
    }






}
