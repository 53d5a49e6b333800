/*
 * Wraps a label-printer SDK for an Android plugin: the search methods run discovery on IO
 * coroutines and pass each found SDK channel, converted with Channel.fromPrinter, to a caller's
 * callback. The print methods convert the plugin's Channel and RJPrintSettings into SDK objects,
 * open a driver, print a PDF, an image file or a bitmap, then close the channel. Printing is
 * synchronous and returns an SDK PrintError.ErrorCode. Failures before printing (channel or
 * settings conversion, opening, missing driver) all become UnknownError. The class holds no state
 * of its own; only the TAG constant is shared, for logging.
 */
package com.bravetix.brotherplugin

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.obvovan.sdk.lmprinter.OpenChannelError
import com.obvovan.sdk.lmprinter.PrintError
import com.obvovan.sdk.lmprinter.PrintError.ErrorCode
import com.obvovan.sdk.lmprinter.PrinterDriver
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator
import com.obvovan.sdk.lmprinter.PrinterSearcher
import com.obvovan.sdk.lmprinter.setting.PrintSettings

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BrotherPrinter {

    
    /**
     * Classic Bluetooth search: the SDK returns its whole result at once, then each channel is
     * passed to the callback in order on the IO thread, not the main thread as in the BLE and
     * network searches. The method returns at once and never tells the caller when the search ends
     * or that nothing was found.
     */
    fun searchPrinterBt(context: Context, callback: (Channel) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            Log.d(TAG, "searchPrinterBt, start...")
            val res = PrinterSearcher.startBluetoothSearch(context)
            Log.d(TAG, "BT search res: $res")
            for(channel in res.channels) {
                Log.d(TAG, "Channel discovered...")
                callback(Channel.fromPrinter(channel))
            }
        }
    }

    fun searchPrinterBLE(context: Context, options: BLESearchOption, callback: (Channel) -> Unit) {
        Log.d(TAG, "searchPrinterBLE, native...")
        // Search parameters are built on the caller's thread, before the coroutine starts.
        val printerParam = options.getPrinterParam()
        
                GlobalScope.launch(Dispatchers.IO) {
                    Log.d(TAG, "searchPrinterBLE, start...")
                    // The SDK calls this lambda once per discovered channel while the search runs,
                    // so callers get printers one by one rather than as a final list.
                    val result = PrinterSearcher.startBLESearch(context, printerParam) { channel ->
                        val name = channel.extraInfo[com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.ModelName] ?: ""
                        val advertiseLocalName = channel.channelInfo
                        val description = channel.extraInfo.toString()
                        Log.d(TAG, "Model : $name, AdvertiseLocalName: $advertiseLocalName, Description: $description")
                        
                        // Deliver discovered printers on the main thread
                        GlobalScope.launch(Dispatchers.Main) {
                            callback(Channel.fromPrinter(channel))
                        }
                    }
                    // Runs only once startBLESearch returns, because that call holds this IO
                    // coroutine until then.
                    Log.d(TAG, "result: " + result.channels.size)
                }
            }
    

    /**
     * Takes no handle, so it stops the searcher's current BLE search, not one particular call.
     */
    fun cancelBLESearch() {
        PrinterSearcher.cancelBLESearch()
    }

    /**
     * Same flow as the BLE search, except that printerParam is read inside the IO coroutine.
     */
    fun searchPrinterNetwork(context: Context, options: NetworkSearchOption, callback: (Channel) -> Unit) {
        Log.d(TAG, "searchPrinterNetwork, printer...")
        GlobalScope.launch(Dispatchers.IO) {
            val printerParam = options.printerParam
            val result = PrinterSearcher.startNetworkSearch(context, printerParam) { channel ->
                Log.d(TAG, "Channel discovered...")
                val modelName = channel.extraInfo[com.obvovan.sdk.lmprinter.Channel.ExtraInfoKey.ModelName] ?: ""
                val advertiseLocalName = channel.channelInfo
                Log.d(TAG, "Model : $modelName, AdvertiseLocalName: $advertiseLocalName, extraInfo: ${channel.extraInfo}")
                // Deliver discovered printers on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    callback(Channel.fromPrinter(channel))
                
                }
                
            }
            Log.d(TAG, "result: " + result.channels.size)
        }
    }

    fun cancelNetworkSearch() {
        PrinterSearcher.cancelNetworkSearch()
    }

    /**
     * Opens, prints and closes in one call. Any setup failure returns UnknownError; the open error
     * is logged, not returned. After a driver exists, the finally block closes its channel on
     * success, on print error and on a thrown exception.
     */
    fun printPDF(context: Context, channel: Channel, path: URL, printSettings: RJPrintSettings): ErrorCode {
        val printerChannel = channel.toPrinter(context)
        if(printerChannel == null) {
            Log.e(TAG, "Decoding error...")
            return ErrorCode.UnknownError
        }
        val printerSettings = printSettings.toPrinter()
        if(printerSettings == null) {
            return ErrorCode.UnknownError
        }
        // Gives the SDK a writable working directory, the app's private files directory.
        printerSettings.workPath = context.filesDir.absolutePath
        val openChannelRes = PrinterDriverGenerator.openChannel(printerChannel)
        // On an open failure no driver exists yet, so there is nothing to close.
        if(openChannelRes.error.code !== OpenChannelError.ErrorCode.NoError) {
            Log.e(TAG, "Error - Open Channel: " + openChannelRes.error.code + " ")
            return ErrorCode.UnknownError
        }

        val printerDriver = openChannelRes.driver
        if(printerDriver == null) {
            return ErrorCode.UnknownError
        }
        try {
            Log.d(TAG, "printPDF...path: "+ path.path)
            val printRes = printerDriver.printPDF(path.path, printerSettings)
            if (printRes.code != PrintError.ErrorCode.NoError) {
                Log.e(TAG, "Error - Print PDF: " + printRes.code + " " + printRes.allLogs)
                return printRes.code
            } else {
                Log.i(TAG, "Success - Print PDF")
                return ErrorCode.NoError
            }
        }finally {
            Log.i(TAG, "Closing printerDriver...")
            printerDriver.closeChannel()
        }
    }

    /**
     * Same setup as printPDF; closing the channel is left to printImageFromUrl.
     */
    fun printImage(context: Context, channel: Channel, path: URL, printSettings: RJPrintSettings): ErrorCode {
        val printerChannel = channel.toPrinter(context)
        if(printerChannel == null) {
            Log.e(TAG, "Decoding error...")
            return ErrorCode.UnknownError
            
        }
        val printerSettings = printSettings.toPrinter()
        if(printerSettings == null) {
            return ErrorCode.UnknownError
        }
        printerSettings.workPath = context.filesDir.absolutePath
        val openChannelRes = PrinterDriverGenerator.openChannel(printerChannel)
        if(openChannelRes.error.code !== OpenChannelError.ErrorCode.NoError) {
            Log.e(TAG, "Error - Open Channel: " + openChannelRes.error.code + " ")
            return ErrorCode.UnknownError
        }

        val printerDriver = openChannelRes.driver
        if(printerDriver == null) {
            return ErrorCode.UnknownError
        }

        return printImageFromUrl(printerDriver, path, printerSettings)
    }

    /**
     * Takes an already opened driver and closes its channel in every case, so the driver cannot be
     * reused after this call and the caller must not close it again. As with printPDF, only
     * path.path reaches the SDK.
     */
    fun printImageFromUrl(printerDriver: PrinterDriver, path: URL, prPrintSettings: PrintSettings): ErrorCode { 
        try {
            val printRes: PrintError = printerDriver.printImage(path.path, prPrintSettings)
            if (printRes.code != PrintError.ErrorCode.NoError) {
                Log.e(TAG, "Error - Print PDF: " + printRes.code + " " + printRes.allLogs)
                return printRes.code
            } else {
                Log.i(TAG, "Success - Print PDF")
                return ErrorCode.NoError
            }
        }finally {
            Log.i(TAG, "Closing printerDriver...")
            printerDriver.closeChannel()
        }
    }

    /**
     * Bitmap overload with the same setup steps; printImageFromBitmap prints the image and closes
     * the channel.
     */
    fun printImage(context: Context, channel: Channel, bitmap: Bitmap, printSettings: RJPrintSettings): ErrorCode {
        val printerChannel = channel.toPrinter(context)
        if(printerChannel == null) {
            Log.e(TAG, "Decoding error...")
            return ErrorCode.UnknownError
        }
        val printerSettings = printSettings.toPrinter()
        if(printerSettings == null) {
            return ErrorCode.UnknownError
        }
        printerSettings.workPath = context.filesDir.absolutePath
        val openChannelRes = PrinterDriverGenerator.openChannel(printerChannel)
        if(openChannelRes.error.code !== OpenChannelError.ErrorCode.NoError) {
            Log.e(TAG, "Error - Open Channel: " + openChannelRes.error.code + " ")
            return ErrorCode.UnknownError
        }

        val printerDriver = openChannelRes.driver
        if(printerDriver == null) {
            return ErrorCode.UnknownError
        }

        return printImageFromBitmap(printerDriver, bitmap, printerSettings)
    }

    /**
     * Like printImageFromUrl but hands the in-memory bitmap straight to the SDK, with no file
     * path; the channel is closed in every case.
     */
    fun printImageFromBitmap(printerDriver: PrinterDriver, bitmap: Bitmap, prPrintSettings: PrintSettings): ErrorCode { 
        try {
            val printRes: PrintError = printerDriver.printImage(bitmap, prPrintSettings)
            if (printRes.code != PrintError.ErrorCode.NoError) {
                Log.e(TAG, "Error - Print PDF: " + printRes.code + " " + printRes.allLogs)
                return printRes.code
            } else {
                Log.i(TAG, "Success - Print PDF")
                return ErrorCode.NoError
            }
        }finally {
            Log.i(TAG, "Closing printerDriver...")
            printerDriver.closeChannel()
        }
    }

    companion object {
        /**
         * Shared log tag for every message in this class.
         */
        const val TAG = "BrotherPrinter"
    }

}
