/*
 * Finds Zebra printers over Bluetooth or the network and reports each one to a callback as a
 * Channel, then prints images or applies media settings to a given Channel. openChannel builds a
 * Bluetooth or TCP connection from the Channel, stores it in the field for that transport and
 * records currentChannel, and closeChannel closes the connection for the Channel's type and clears
 * both. printImage and setMediaSettings each open a connection, do their work and call
 * closeChannel in a finally block. All of this state lives in one instance, and nothing guards it
 * against calls from several threads at once.
 */
package com.bravetix.zebraplugin

import android.content.Context
import android.util.Log
import com.zebra.sdk.comm.BluetoothConnection
import com.zebra.sdk.comm.ConnectionException
import com.zebra.sdk.comm.TcpConnection
import com.zebra.sdk.device.ZebraIllegalArgumentException
import com.zebra.sdk.graphics.ZebraImageFactory
import com.zebra.sdk.printer.SGD
import com.zebra.sdk.printer.ZebraPrinter
import com.zebra.sdk.printer.ZebraPrinterFactory
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer
import com.zebra.sdk.printer.discovery.DiscoveredPrinter
import com.zebra.sdk.printer.discovery.DiscoveryHandler
import com.zebra.sdk.printer.discovery.NetworkDiscoverer
import com.zebra.sdk.settings.SettingsException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZPrinter {
    /**
     * Set by printImage from openChannel and used only for its print calls; setMediaSettings keeps
     * its printer in a local instead.
     */
    private var printer: ZebraPrinter? = null
    /**
     * Each of the two transport fields is assigned before open() is called, so closeChannel can
     * still close it if open() or printer creation throws.
     */
    private var zebraPrinterBtConnection: BluetoothConnection? = null
    private var zebraPrinterTcpConnection: TcpConnection? = null

    /**
     * Channel of the last connection that got past open(); closeChannel resets it to null, and
     * printImage compares against it to decide whether to reconnect.
     */
    private var currentChannel: Channel? = null  

    companion object {
        const val TAG = "ZPrinter"
    }

    /**
     * Returns at once and runs Bluetooth discovery on an IO coroutine; the callback is invoked
     * once per printer found, and the end of discovery and discovery errors are only logged. The
     * MAC address goes into both id and extraInfo.serialNumber, and openChannel later connects
     * using serialNumber.
     */
    fun searchPrinterBt(context: Context, callback: (Channel) -> Unit) {
            Log.d(TAG, "searchPrinterBt...")
                // Initiate scanning for Bluetooth printers.
               GlobalScope.launch(Dispatchers.IO) {
            BluetoothDiscoverer.findPrinters(context, object : DiscoveryHandler {
                override fun foundPrinter(printer: DiscoveredPrinter) {
                       // Handle a found printer.
                    Log.d(TAG, "Printer found: $printer")
                        val bluetoothAddress = printer.address
                        Log.d(TAG, "printer found: $bluetoothAddress")
                        val printerMap = printer.discoveryDataMap
                        Log.d(TAG, "printer map: $printerMap")
                        // Null when the printer reports no FRIENDLY_NAME, which leaves both
                        // channelInfo and modelName null.
                        val locationName = printerMap["FRIENDLY_NAME"] as String?

                        val extraInfo =
                                ChannelExtraInfo(
                                        serialNumber = bluetoothAddress, // The Printer Mac Address
                                        modelName = locationName
                                )

                        val channel =
                                Channel(
                                        id = bluetoothAddress,
                                        _channelType = ChannelType.BLUETOOTH_M_FI,
                                        channelInfo = locationName,
                                        extraInfo = extraInfo
                                )

                        callback(channel)
                    }

                override fun discoveryFinished() {
                    Log.d(TAG, "Discovery finished")
                }

                override fun discoveryError(error: String) {
                    Log.d(TAG, "Discovery error: $error")
                }
            })
                }
            }

    /**
     * Runs network discovery on an IO coroutine and reports each printer through the callback as a
     * WIFI Channel; its id is the printer address, which openChannel later uses as the TCP host.
     */
    fun searchPrinterNetwork(options: NetworkSearchOption, callback: (Channel) -> Unit) {
        Log.d(TAG, "searchPrinterNetwork, printer...")
        val ip = options.ipAddress
        // Initiate scanning for network printers.
        GlobalScope.launch(Dispatchers.IO) {
            NetworkDiscoverer.findPrinters(
                    object : DiscoveryHandler {
                        override fun foundPrinter(printer: DiscoveredPrinter) {
                            // Handle a found printer.
                            Log.d(TAG, "Printer found: $printer")
                            val ipAddress = printer.address
                            Log.d(TAG, "printer found: $ipAddress")
                            val printerMap = printer.discoveryDataMap
                            Log.d(TAG, "printer map: $printerMap")
                            val locationName = printerMap["SYSTEM_NAME"] as String?
                            val port = printerMap["PORT_NUMBER"] as? Int ?: 9100

                            val extraInfo =
                                    ChannelExtraInfo(
                                            serialNumber = ipAddress, // Use the IP address as a
                                            // unique identifier
                                            port = port,
                                            modelName = locationName
                                    )

                            val channel =
                            Channel(
                                    id = ipAddress,
                                    _channelType = ChannelType.WIFI,
                                    channelInfo = locationName,
                                    extraInfo = extraInfo
                            )

                            callback(channel)
                        }

                        override fun discoveryFinished() {
                            Log.d(TAG, "Discovery finished")
                        }

                        override fun discoveryError(error: String) {
                            Log.d(TAG, "Discovery error: $error")
                        }
                    }
            )
        }
    }

    /**
     * Connects according to channelType and returns a printer on that connection. It returns null
     * when the type is neither BLUETOOTH_M_FI nor WIFI, or when any step throws; such exceptions
     * are logged and not rethrown.
     */
    private fun openChannel(channel: Channel): ZebraPrinter? {
        Log.d(TAG, "printImage, creating connection...")
        var printer: ZebraPrinter? = null
       
        when (channel.channelType) {
            ChannelType.BLUETOOTH_M_FI -> {
                try {
                    // Initialize the Bluetooth connection using the MAC address
                    val serialNumber = channel.extraInfo?.serialNumber ?: ""
                    Log.d(TAG, "printImage, creating Bt connection..." + serialNumber)
                    zebraPrinterBtConnection = BluetoothConnection(serialNumber)

                    Log.d(TAG, "printImage, opening Bt connection...")
                    val success = zebraPrinterBtConnection?.open() ?: false
                    Log.d(TAG, "Bt open success: $success")
                    // Set only after open() returns, so a failed open leaves currentChannel
                    // unchanged; if getInstance then throws, currentChannel stays set while null
                    // is returned.
                    currentChannel = channel
                    printer = ZebraPrinterFactory.getInstance(zebraPrinterBtConnection)
                } catch (e: Exception) {
                    Log.e(TAG, "Error opening Bt connection: ${e.message}")
                   
                    e.printStackTrace()
                }
            }
            ChannelType.WIFI -> {
                try {
                    // Initialize the TCP/IP connection using the IP address and port number
                    val ipAddress = channel.id
                    val port = channel.extraInfo?.port ?: 9100
                    zebraPrinterTcpConnection = TcpConnection(ipAddress, port)
                    Log.d(
                            TAG,
                            "printImage, opening tcp connection..." + zebraPrinterTcpConnection
                    )
                    Log.d(TAG, "printImage, opening tcp connection..." + channel.id)

                    val success = zebraPrinterTcpConnection?.open() ?: false
                    Log.d(TAG, "TCP open success: $success")
                    currentChannel = channel
                    printer = ZebraPrinterFactory.getInstance(zebraPrinterTcpConnection)
                } catch (e: Exception) {
                    Log.e(TAG, "Error opening TCP connection: ${e.message}")
                    e.printStackTrace()
                }
            }
            else -> {}
        }
        return printer
    }

    /**
     * Closes only the connection field that matches the channel's type, so a channel of the other
     * type leaves the open connection untouched. It returns NoError after closing,
     * ErrorNoConnection when that field is already null, and UnknownError for any other type.
     */
    private fun closeChannel(channel: Channel): ErrorCode {
        Log.d(TAG, "closeChannel, closing connection...")
        return when (channel.channelType) {
            ChannelType.BLUETOOTH_M_FI -> {
                zebraPrinterBtConnection?.let {
                    it.close()
                    zebraPrinterBtConnection = null
                    currentChannel = null

                    // This return exits closeChannel itself, so the elvis fallback below is
                    // reached only when the field is null.
                    return ErrorCode.NoError
                }
                        ?: ErrorCode.ErrorNoConnection
            }
            ChannelType.WIFI -> {
                zebraPrinterTcpConnection?.let {
                    it.close()
                    zebraPrinterTcpConnection = null
                    currentChannel = null

                    return ErrorCode.NoError
                }
                        ?: ErrorCode.ErrorNoConnection
            }
            else -> ErrorCode.UnknownError
        }
    }
    /**
     * Prints one image, given either as a URL to a file or as an image data URL, and closes the
     * channel on every path. It returns ErrorNoConnection when no printer could be opened or the
     * file branch throws, InvalidFileName when the data URL does not decode to a bitmap,
     * UnknownError when printing a decoded bitmap throws, and NoError otherwise.
     */
    fun printImage(channel: Channel, path: String, printSettings: ZQPrintSettings): ErrorCode {
            Log.d(TAG, "printImage, printImage...")
            Log.d(TAG, "printImage, opening channel...")
            // printImage and setMediaSettings both end with closeChannel, which clears
            // currentChannel, so this check normally passes and the printer field is replaced; the
            // new value is null when opening fails.
            if (channel != currentChannel)
            {
                Log.d(TAG, "printImage, channel not current...")
                // If openChannel fails, printer becomes null, and both branches below return
                // ErrorNoConnection.
                printer = openChannel(channel)
            }
            // Default settings
            val x = printSettings.imageSettings?.x ?: 0
            val y = printSettings.imageSettings?.y ?: 0
            var width = printSettings.imageSettings?.width ?: -1
            var height = printSettings.imageSettings?.height ?: -1
            val isInsideFormat: Boolean = printSettings.imageSettings?.isInsideFormat ?: false


            // A zero width or height becomes -1, the same value used when the setting is absent,
            // so 0 and a missing size reach the printer the same way.
            if (width == 0) width = -1
            if (height == 0) height = -1
            
            Log.d(TAG, "printImage, printImage..." + x + ", " + y + ", " + width + ", " + height + ", " + isInsideFormat)
            try {
                if (!isDataUrl(path)) {
                    val url = URL(path)
                    Log.d(TAG, "printing from file..." + url.path)
                    if (printer == null) return ErrorCode.ErrorNoConnection
                    printer?.printImage(url.path, x, y, width, height, isInsideFormat)
                }
                else {
                     Log.d(TAG, "printImage, isDataUrl...")
                    // Every outcome of the data URL branch returns from inside it, so the code
                    // after the finally block runs only for the file branch.
                    createBitmapFromDataUrl(path)?.let { bitmap ->
                        Log.d(TAG, "printing from image...width: " + bitmap.width + ", height: " + bitmap.height)
                        // Use ZebraImageFactory to convert the bitmap to a ZebraImage
                        val zebraImage = ZebraImageFactory.getImage(bitmap)
                        Log.d(TAG, "printing from image, zebraImage...")
                        // Catches only failures of this print call, so they map to UnknownError
                        // rather than to the outer ErrorNoConnection.
                        try {
                                 if (printer == null) {
                                     Log.d(TAG, "createBitmapFromDataUrl, printing from image, ZEBRA_INVALID_CONNECTION...")
                                     return ErrorCode.ErrorNoConnection
                                 }
                                 printer?.printImage(zebraImage, x, y, width, height, isInsideFormat)
                                return ErrorCode.NoError
                        } catch (e: Exception) {
                                 Log.e(TAG, "Error printing image: ${e.message}")
                                return ErrorCode.UnknownError
                        }
                    }
                            ?: run {
                                Log.d(
                                        TAG,
                                        "printing from image, ZEBRA_INVALID_FILE_NAME..."
                                )
                                return ErrorCode.InvalidFileName
                            }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error printing image: ${e.message}")
                    return ErrorCode.ErrorNoConnection
                }
            finally {
                Log.d(TAG, "printImage, closing channel...")
                        closeChannel(
                                channel
                            )
                        }
            Log.d(TAG, "printImage, success, NoError...")
            closeChannel(channel)
            return ErrorCode.NoError
        }

    /**
     * Opens a fresh connection whatever currentChannel holds, sends each non-null setting as an
     * SGD SET in the order below, and closes the channel in finally. A ConnectionException stops
     * at the failing setting and returns ErrorNoConnection. A SettingsException also skips the
     * remaining settings, but it is only printed, and the method still returns NoError.
     */
    fun setMediaSettings(channel: Channel, mediaSettings: ZQMediaSettings): ErrorCode {
        
            Log.d(TAG, "setMediaSettings, mediaSettings: $mediaSettings")
            val printer = openChannel(channel)
            val connection = printer?.getConnection()
            try {
                // Set media type if provided
                mediaSettings.mediaType?.let {
                        SGD.SET("media.type", it.value, connection)
                }
                // Set media width if provided
                mediaSettings.width?.let { width ->
                    val widthInDots = convertToDots(width)
                    // Length strings go through convertToDots first, so a width of 50mm is sent as
                    // 399. A number before the suffix that cannot be parsed throws
                    // NumberFormatException; neither catch handles it, so it leaves the method
                    // after the channel is closed.
                    SGD.SET("ezpl.print_width", widthInDots, connection)
                }

                mediaSettings.labelLength?.let { labelLength ->
                    val labelLengthInDots = convertToDots(labelLength)
                    SGD.SET("zpl.label_length", labelLengthInDots, connection)
                }

                // Set feed length if provided
                mediaSettings.feedLength?.let { feedLength ->
                    val feedLengthInDots = convertToDots(feedLength)
                    SGD.SET("media.feed_length", feedLengthInDots, connection)
                }

                // Set feed skip if provided
                mediaSettings.feedSkip?.let { feedSkip ->
                    val feedSkipInDots = convertToDots(feedSkip)
                    SGD.SET("media.feed_skip", feedSkipInDots, connection)
                }

                // Set label top if provided
                mediaSettings.labelTop?.let { labelTop ->
                    val labelTopInDots = convertToDots(labelTop)
                    SGD.SET("zpl.label_top", labelTopInDots, connection)
                }

                // Set orientation if provided
                mediaSettings.orientation?.let {
                    SGD.SET("zpl.print_orientation", it.value, connection)
                }

                // Set EZPL specific settings if provided
                mediaSettings.ezplMediaType?.let {
                    SGD.SET("ezpl.media_type", it.value, connection)
                }

                mediaSettings.ezplPrintMethod?.let {
                    SGD.SET("ezpl.print_method", it.value, connection)
                }

                mediaSettings.ezplPrintMode?.let {
                    SGD.SET("ezpl.print_mode", it.value, connection)
                }

                // Set media speed if provided
                mediaSettings.mediaSpeed?.let {
                    // Numeric settings are sent as their toString() text.
                    SGD.SET("media.speed", it.toString(), connection)
                }

                // Set print tone if provided
                mediaSettings.printTone?.let {
                    SGD.SET("print.tone_zpl", it.toString(), connection)
                }

                Log.d(TAG, "setMediaSettings, success...")
            } catch (e: ConnectionException) {
                e.printStackTrace()
                return ErrorCode.ErrorNoConnection
            } catch (e: SettingsException) {
                e.printStackTrace()
            } finally {
                // Ensure the channel is closed
                closeChannel(channel)
            }

        return ErrorCode.NoError
    }

    fun cancelBLESearch() {
    }

    fun cancelNetworkSearch() {
    }

    @Throws(
            ConnectionException::class,
            ZebraPrinterLanguageUnknownException::class,
            SettingsException::class,
            ZebraIllegalArgumentException::class
    )
    private fun displaySettings() {
        Log.d(TAG, "displaySettings...")
        // Initialize LinkOsPrinter
        val linkosPrinter = ZebraPrinterFactory.getLinkOsPrinter(printer?.connection)
        linkosPrinter?.let {
            // Display Available Settings
            Log.d(TAG, "Available Settings for myDevice")
            val availableSettings = it.availableSettings
            for (setting in availableSettings) {
                Log.d(
                        TAG,
                        "displaySettings: $setting: Range = (${it.getSettingRange(setting)})"
                )
            }

            // Display Current Setting Values
            Log.d(TAG, "\ndisplaySettings: Current Setting Values for myDevice")
            val settingValues = it.allSettingValues
            for ((key, value) in settingValues) {
                Log.d(TAG, "displaySettings: $key:$value")
            }
        }
    }
        
    }
