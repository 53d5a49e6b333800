/*
 * Prints images and records media settings for a printer driven through the JavaPOS POSPrinter
 * API, with devices registered in a BXLConfigLoader configuration file. The constructor loads that
 * file or creates a new one, so later entry edits have a file to write to. For each image,
 * printImage first calls prepareConfig, which turns the channel type into a port type and has
 * setTargetDevice replace the config entry for that name. It then opens, claims and enables a new
 * POSPrinter, prints from either a data URL or a file URL, and closes the printer in a finally
 * block. setMediaSettings only builds and logs a settings map.
 */
package com.bravetix.bixolonplugin

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bxl.config.editor.BXLConfigLoader
import java.net.URL
import java.nio.ByteBuffer
import jpos.POSPrinter

class BxPrinter (
    private val activity: Activity
) {
    companion object {
        const val TAG = "BxPrinter"
    }
    
    private val context = activity.applicationContext
    /**
     * Read only by the comparison in printImage, where a mismatch just logs.
     */
    private var currentChannel: Channel? = null

    private val bxlConfigLoader: BXLConfigLoader
    private val posPrinter: POSPrinter

    init {
        Log.d(TAG, "BxPrinter...")
        bxlConfigLoader = BXLConfigLoader(context)

        // If the config file cannot be opened, a new one is created in its place, so addEntry and
        // saveFile in setTargetDevice always have a file to work on.
        try {
            bxlConfigLoader.openFile()
        } catch (e: Exception) {
            bxlConfigLoader.newFile()
        }

        posPrinter = POSPrinter(context)
    }

    // mark - public interface

    fun printImage(channel: Channel, path: String, printSettings: BxImageSettings): BxErrorCode {
        Log.d(TAG, "printImage, printImage...")

        // check if current channel
        if (channel != currentChannel) {
            Log.d(TAG, "printImage, channel not current...")
        }
        
        // Each missing setting falls back to a default here; for example, a null width sends 384
        // to printBitmap.
        val width = printSettings.width ?: 384
        val alignment = printSettings.alignment ?: -1
        val brightness = printSettings.brightness ?: 50
        val compress = printSettings.compress ?: 1
        val dithering = printSettings.dithering ?: 0

        Log.d(TAG, "printImage, printImage..." + "$width, $alignment, $brightness...")

        // This local shadows the field and is created anew on every call. If prepareConfig or the
        // constructor throws, it stays null, and the safe call in finally skips close.
        var posPrinter: POSPrinter? = null
        try {
            prepareConfig(channel)

            posPrinter = POSPrinter(this.context)
            Log.d(TAG, "printImage, opening channel..." + channel.channelInfo)
            posPrinter.open(channel.channelInfo)
            
            Log.d(TAG, "printImage, claiming channel...")
            // Under JavaPOS the claim timeout is in milliseconds, so this waits up to five seconds
            // for exclusive access.
            posPrinter.claim(5000)
            
            Log.d(TAG, "printImage, setting device enabled...")
            posPrinter.deviceEnabled = true
            
            // Bitmap print options packed into one int: mode, brightness, compression, dithering
            val bb = ByteBuffer.allocate(4)
            bb.put(2.toByte())
            bb.put(brightness.toByte())
            bb.put(compress.toByte())
            bb.put(dithering.toByte())

            Log.d(TAG, "printImage, printing bitmap...")
            var bitmap: Bitmap?
            
            if (isDataUrl(path)) {
                Log.d(TAG, "printImage, isDataUrl...")
                bitmap = createBitmapFromDataUrl(path)
                
                if (bitmap != null) {
                    Log.d(TAG, "printing from image...width: ${bitmap.width}, height: ${bitmap.height}")
                    posPrinter.printBitmap(bb.getInt(0), bitmap, width, alignment)
                } else {
                    Log.d(TAG, "printing from image, ZEBRA_INVALID_FILE_NAME...")
                    // Returning inside try still runs the finally block, so the printer is closed
                    // on this path too.
                    return BxErrorCode.InvalidFileName
                } 
            } else {
                // Any path that is not a data URL is parsed as a URL, and only its path part
                // reaches printBitmap. A string with no protocol throws MalformedURLException,
                // which the catch below handles.
                val fileUrl = URL(path)
                Log.d(TAG, "printing from file..." + fileUrl.path)
                Log.d(TAG, "printing from file, posPrinter.getRecLineWidth()..." + posPrinter.recLineWidth)
        
                posPrinter.printBitmap(bb.getInt(0), fileUrl.path, width, alignment)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error printing image: ${e.message}")

            return BxErrorCode.ErrorClaimingChannel
        } finally {
            Log.d(TAG, "printImage, closing channel...")
            posPrinter?.close()
        }

        Log.d(TAG, "printImage, success, NoError...")
        return BxErrorCode.NoError
    }

    /**
     * Optional fields set only the keys they have. Apart from logging, the map goes nowhere, and
     * the result is always NoError.
     */
    fun setMediaSettings(channel: Channel, mediaSettings: BxMediaSettings): BxErrorCode {
        Log.d(TAG, "setMediaSettings...")

        val settings = mutableMapOf<String, String>()
        mediaSettings.mediaType?.let { settings["media.type"] = it.value }
        mediaSettings.width?.let { settings["media.width_sense.in_dots"] = convertToDots(it) }
        mediaSettings.labelLength?.let { settings["zpl.label_length"] = convertToDots(it) }
        mediaSettings.labelTop?.let { settings["zpl.label_top"] = convertToDots(it) }
        mediaSettings.mediaSpeed?.let { settings["media.speed"] = it.toString() }
        mediaSettings.printTone?.let { settings["print.tone_zpl"] = it.toString() }

        Log.d(TAG, "setMediaSettings, settings: $settings")

        return BxErrorCode.NoError
    }

    /**
     * Entries with the same logical name are removed before the new one is added, so the saved
     * file holds one entry per name. Any exception gives false.
     */
    private fun setTargetDevice(interfaceType: Int, name: String, deviceCategory: Int, address: String): Boolean {
        try {
            // Remove any existing entry with the same logical name
            bxlConfigLoader.getEntries().forEach { entry ->
                if (entry.logicalName == name) {
                    Log.d(TAG, "setTargetDevice, removing entry..." + entry.logicalName)
                    bxlConfigLoader.removeEntry(entry.logicalName)
                }
            }
            
            // Adding new entry
            val productName = getProductName(name)
            Log.d(TAG, "setTargetDevice, adding entry..." + name + ", " + deviceCategory + ", " + productName + ", " + interfaceType + ", " + address)
            bxlConfigLoader.addEntry(name, deviceCategory, productName, interfaceType, address)
            bxlConfigLoader.saveFile()
            
            return true
        } catch (e: Exception) {
            Log.d(TAG, "setTargetDevice, error...")
            e.printStackTrace()
            return false
        }
    }
    
    /**
     * A listed model name is returned unchanged, and any other name maps to the fallback. For
     * example, "SRP-380" gives "SRP-380", while "ABC" gives "SPP-R200II".
     */
    private fun getProductName(name: String): String {
        return when (name) {
            in setOf(
                "SRP-350IIOBE", "SRP-350plusV", "SRP-352plusV", "XM7-40",
                "FEC-90IIIT", "FEC-92IIIT", "SMB6350", "FEC-90IIT",
                "FEC-92IIT", "SRP-380", "SRP-382", "SRP-383",
                "SRP-352plusIII", "CashDrawer", "SPP-C200", "SPP-C300",
                "SPP-R210", "SPP-R215", "SPP-R220", "SPP-R300",
                "SPP-R310", "SPP-R318", "SPP-R400", "SPP-R410",
                "SPP-R418", "SLP-DX420", "SRP-275III", "SRP-330III",
                "SRP-332III", "SRP-350III", "SRP-352III", "SPP-L410II",
                "SRP-F310II", "SRP-F312II", "SRP-F313II", "SRP-350plusIII",
                "MSR", "SRP-Q300II", "BK3-2", "BK3-3",
                "LocalSmartCardRW", "SLP X-Series", "SmartCardRW",
                "SRP-350V", "SRP-352V", "SRP-B300", "SRP-E300",
                "SRP-E302", "SRP-F310", "SRP-F312", "SRP-Q200",
                "SRP-Q300", "SRP-Q302", "SRP-S200", "SRP-S300",
                "SRP-S320", "SRP-330II", "SRP-332II", "SRP-340II",
                "SRP-342II", "SRP-380II", "SRP-382II", "SRP-QE300",
                "SRP-QE302", "SRP-S3000", "SPP-100II", "SPP-R200III"
            ) -> name
            else -> "SPP-R200II"
        }
    }

    /**
     * For example, a WIFI channel gives port type 3. Its channelInfo is then passed as the entry's
     * logical name and its serial number as the address, and a null value becomes an empty string.
     */
    fun prepareConfig(channel: Channel) {
        Log.d(TAG, "prepareConfig...")
        val portType = when {
            // A null channel type compares as an empty string, so it falls through to the else
            // branch, which registers nothing.
            channel.channelType?.value ?: "" == ChannelType.BLUETOOTH_M_FI.value -> 0
            channel.channelType?.value ?: "" == ChannelType.BLUETOOTH_LOW_ENERGY.value -> 5
            channel.channelType?.value ?: "" == ChannelType.WIFI.value -> 3
            else -> {
                Log.d(TAG, "prepareConfig, unknown channel type...")
                return
            }
        }

        val address: String = channel.channelInfo ?: ""
        val serialNumber: String = channel.extraInfo?.serialNumber ?: ""

        Log.d(TAG, "prepareConfig, setting target device..." + portType + ", " + address + ", 2, " + serialNumber)
        // The Boolean result is not checked, so a failed registration does not stop printImage
        // from trying to open the channel.
        setTargetDevice(portType, address, 2, serialNumber)
    }

}
