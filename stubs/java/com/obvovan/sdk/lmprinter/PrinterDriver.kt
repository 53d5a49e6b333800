// Stand-in for the Brother printer SDK (served by no registry): an open channel to a printer. Each
// job is sent as one line of text: what it is, its size, and the printer parameters it is printed
// with, as TransferPrintSettings sets them from the print settings.
package com.obvovan.sdk.lmprinter

import android.graphics.Bitmap
import com.obvovan.ptouch.sdk.PrinterInfo
import com.obvovan.sdk.lmprinter.setting.PrintSettings
import java.io.File
import java.io.IOException
import standin.Link

class OpenChannelError(val code: ErrorCode) {
    enum class ErrorCode { NoError, OpenFailure }
}

class PrintError(val code: ErrorCode, val allLogs: List<String> = emptyList()) {
    enum class ErrorCode { NoError, UnknownError, InvalidSettings, InvalidFile, WriteFailure }
}

class OpenChannelResult(val driver: PrinterDriver?, val error: OpenChannelError)

object PrinterDriverGenerator {
    /** Wifi: TCP to the port that network.printers gives the address, else 9100; Bluetooth: RFCOMM. */
    fun openChannel(channel: Channel): OpenChannelResult = try {
        val link = when (channel.channelType) {
            Channel.ChannelType.Wifi -> Link.tcp(channel.channelInfo, Link.portOf(channel.channelInfo))
            else -> Link.bluetooth(channel.adapter, channel.channelInfo)
        }
        OpenChannelResult(PrinterDriver(link), OpenChannelError(OpenChannelError.ErrorCode.NoError))
    } catch (e: IOException) {
        OpenChannelResult(null, OpenChannelError(OpenChannelError.ErrorCode.OpenFailure))
    }
}

class PrinterDriver internal constructor(private val link: Link) {
    fun printImage(path: String, settings: PrintSettings) = print(settings) { "image " + Link.size(Link.decode(path)) }

    fun printImage(bitmap: Bitmap, settings: PrintSettings) = print(settings) { "image " + Link.size(bitmap) }

    fun printPDF(path: String, settings: PrintSettings) = print(settings) {
        val bytes = File(path).readBytes()
        if (!String(bytes.copyOf(minOf(4, bytes.size)), Charsets.US_ASCII).startsWith("%PDF")) {
            throw IOException("Not a PDF: $path")
        }
        "pdf ${bytes.size} bytes"
    }

    fun closeChannel() = link.close()

    private fun print(settings: PrintSettings, job: () -> String): PrintError {
        val info = PrinterInfo()
        try {
            TransferPrintSettings.transferSettings(settings, info)
        } catch (e: IllegalArgumentException) {
            return PrintError(PrintError.ErrorCode.InvalidSettings, listOf("A required print setting is missing"))
        }
        val what = try {
            job()
        } catch (e: IOException) {
            return PrintError(PrintError.ErrorCode.InvalidFile, listOf(e.message.orEmpty()))
        }
        return try {
            link.writeLine("$what model=${info.printerModel} density=${info.rjDensity} rotate180=${info.rotate180}" +
                " peelMode=${info.peelMode} customPaperWidth=${info.customPaperWidth}" +
                " customPaperLength=${info.customPaperLength} copies=${info.numberOfCopies}")
            PrintError(PrintError.ErrorCode.NoError)
        } catch (e: IOException) {
            PrintError(PrintError.ErrorCode.WriteFailure, listOf(e.message.orEmpty()))
        }
    }
}
