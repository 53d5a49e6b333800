/*
 * Drives the Brother plug-in through the Cordova host and checks its answers and the lines the
 * fake network printer receives. It also checks how the plug-in's settings types parse, fall back
 * and round-trip through JSON. Each test gets a new harness with two paired RJ printers and its
 * own FakePrinter, which is closed after the test so that network.printers is cleared. Answers are
 * read in the order they are sent, so a search must be fully consumed or cancelled before the next
 * expect.
 */
package com.bravetix.brotherplugin

import com.bravetix.FakePrinter
import com.bravetix.PluginHarness
import com.bravetix.dataUrl
import com.bravetix.png
import com.obvovan.sdk.lmprinter.PrinterModel
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize.PaperKind
import java.io.File
import org.apache.cordova.PluginResult.Status.ERROR
import org.apache.cordova.PluginResult.Status.OK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrotherPluginTest {
    private val host = PluginHarness("BrotherPlugin", "00:11:22:33:44:55=RJ-4250WB,00:11:22:33:44:66=RJ-3250WB")
    private val printer = FakePrinter()
    /**
     * Names only the loopback host, with no port; prints sent to this channel are expected to
     * reach the FakePrinter.
     */
    private val wifi = """{"channelType":"WiFi","channelInfo":"127.0.0.1"}"""
    /**
     * RJ settings shared by the print tests; printedWith is the line the fake printer is expected
     * to receive for them.
     */
    private val rj = """{"printerModel":"RJ_4250WB","density":"StrongLevel2","rotate180degrees":true,"peelLabel":true,
        "customPaperSize":{"tapeWidth":58,"tapeLength":100,"gapLength":3,"unit":"Mm",
        "margins":{"top":1,"left":2,"bottom":1,"right":2}}}"""
    /**
     * copies=1 is expected even though rj gives no copy count.
     */
    private val printedWith = "model=RJ_4250WB density=StrongLevel2 rotate180=true peelMode=true" +
        " customPaperWidth=58 customPaperLength=100 copies=1"

    @After
    fun closePrinter() = printer.close()

    @Test
    fun searchPrinterBtAnswersEachPairedPrinter() {
        host.execute("searchPrinterBt")
        val first = JSONObject(host.expect(OK))
        assertEquals("BluetoothMFi", first.getString("channelType"))
        // For a Bluetooth channel, channelInfo is the address and the name goes to
        // extraInfo.modelName; the low-energy search below answers the name as channelInfo
        // instead.
        assertEquals("00:11:22:33:44:55", first.getString("channelInfo"))
        assertEquals("RJ-4250WB", first.getJSONObject("extraInfo").getString("modelName"))
        assertEquals("00:11:22:33:44:66", JSONObject(host.expect(OK)).getString("channelInfo"))
    }

    @Test
    fun searchPrinterBLEAnswersEachLowEnergyPrinterUntilCancelled() {
        // The search is expected to go on until cancelBLESearch, whose answer is read last.
        host.execute("searchPrinterBLE", """{"searchDuration":30}""")
        val first = JSONObject(host.expect(OK))
        assertEquals("BluetoothLowEnergy", first.getString("channelType"))
        assertEquals("RJ-4250WB", first.getString("channelInfo"))
        assertEquals("RJ-3250WB", JSONObject(host.expect(OK)).getString("channelInfo"))
        host.execute("cancelBLESearch")
        host.expect(OK, "BLE search cancelled")
    }

    @Test
    fun searchPrinterNetworkFindsTheListener() {
        host.execute("searchPrinterNetwork", """{"searchDuration":30}""")
        val channel = JSONObject(host.expect(OK))
        assertEquals("WiFi", channel.getString("channelType"))
        assertEquals("127.0.0.1", channel.getString("channelInfo"))
        host.execute("cancelNetworkSearch")
        host.expect(OK, "Network search cancelled")
    }

    @Test
    fun printImageSendsFileAndDataUrlJobs() {
        val file = File.createTempFile("label", ".png").apply { writeBytes(png(40, 30)) }
        host.execute("printImage", wifi, file.toURI().toString(), rj)
        host.expect(OK, "Image printed successfully")
        // The line carries the PNG's 40x30 size, followed by the settings.
        assertEquals("image 40x30 $printedWith", printer.nextLine())

        host.execute("printImage", wifi, dataUrl(png(8, 4)), rj)
        host.expect(OK, "Image printed successfully")
        assertEquals("image 8x4 $printedWith", printer.nextLine())
    }

    @Test
    fun printPDFSendsTheDocument() {
        // 15 bytes: "%PDF-1.4" plus a newline is 9, and "%%EOF" plus a newline is 6.
        val file = File.createTempFile("receipt", ".pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        host.execute("printPDF", wifi, file.toURI().toString(), rj)
        host.expect(OK, "PDF printed successfully")
        assertEquals("pdf 15 bytes $printedWith", printer.nextLine())
    }

    @Test
    fun printErrors() {
        host.execute("printImage", wifi, "data:image/png;base64,aGVsbG8=", rj)
        // A base64 payload that is not an image.
        host.expect(ERROR, "Invalid image data")
        host.execute("printImage", """{"channelType":"BluetoothMFi","channelInfo":"00:00:00:00:00:01"}""", dataUrl(png(2, 2)), rj)
        // A Bluetooth address that is not paired is expected to give UnknownError.
        host.expect(ERROR, "UnknownError")
        // A fresh temporary file is empty, and an empty PDF is expected to give InvalidFile.
        host.execute("printPDF", wifi, File.createTempFile("receipt", ".pdf").toURI().toString(), rj)
        host.expect(ERROR, "InvalidFile")
        // A bare file name rather than a URI; any ERROR message passes.
        host.execute("printImage", wifi, "label.png", rj)
        host.expect(ERROR)
    }

    @Test
    fun anActionWaitsForThePermissionAnswer() {
        host.deny()
        host.execute("searchPrinterBt")
        // No answer within 0.2 s: the search waits for the permission answer and runs only after
        // the grant.
        assertNull(host.nextOrNull(0.2))
        host.answerPermissionRequest(granted = true)
        assertEquals("00:11:22:33:44:55", JSONObject(host.expect(OK)).getString("channelInfo"))
    }

    @Test
    fun settingsReadBackWhatTheyWrite() {
        val size = CustomPaperSize(CustomPaperSizePaperKind.DIE_CUT, null, 2f, 4f, CustomPaperSizeMargins(0.5f, 0.25f, 0.5f, 0.25f),
            0.125f, null, null, CustomPaperSizeLengthUnit.INCH)
        // The JSON round trip must give an equal value, so every field that is written must also
        // be read back.
        assertEquals(size, CustomPaperSize.fromJson(JSONObject(size.toJson())))
        val settings = RJPrintSettings(size, RJPrintSettingsDensity.StrongLevel1, true, false, PrinterModel.RJ_4250WB)
        assertEquals(settings, RJPrintSettings.fromJson(settings.toJson()))
    }

    @Test
    fun customPaperSizeChoosesTheKindItsLengthsAllow() {
        // Builds a 58-wide size with margins of 1 plus the given lengths, and returns the paper
        // kind of the resulting printer setting.
        fun kind(lengths: String) = CustomPaperSize.fromJson(JSONObject(
            """{"tapeWidth":58,"margins":{"top":1,"left":1,"bottom":1,"right":1}$lengths}""")).toPrinter()?.paperKind
        // With both tape and gap lengths the kind is DieCut, even when mark lengths are present;
        // without the gap it is MarkRoll, and without the tape length it is Roll.
        assertEquals(PaperKind.DieCut, kind(""","tapeLength":100,"gapLength":3,"markLength":2,"markVerticalOffset":1"""))
        assertEquals(PaperKind.MarkRoll, kind(""","tapeLength":100,"markLength":2,"markVerticalOffset":1"""))
        assertEquals(PaperKind.Roll, kind(""","gapLength":3,"markLength":2,"markVerticalOffset":1"""))
        // With no margins and no lengths, no printer size is made.
        assertNull(CustomPaperSize.fromJson(JSONObject("""{"tapeWidth":58}""")).toPrinter())
    }

    @Test
    fun settingsFallBack() {
        val settings = RJPrintSettings.fromJson("""{"printerModel":"RJ_9999","density":"Darkest"}""")
        // An unknown model falls back to MW_140BT, an unknown density to Neutral, and an unknown
        // channel type to WIFI.
        assertEquals(PrinterModel.MW_140BT, settings.printerModel)
        assertEquals(RJPrintSettingsDensity.Neutral, settings.density)
        assertEquals(ChannelType.WIFI, Channel.fromJson("""{"channelType":"Serial"}""").channelType)
    }
}
