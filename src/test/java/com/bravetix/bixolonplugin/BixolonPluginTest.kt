/*
 * Drives the Bixolon plug-in through the Cordova host, as an app would, and checks four things:
 * its answers, the lines the fake network printer receives, the plug-in's log and the
 * configuration it saves. JUnit builds a new instance for each test, so each test gets its own
 * harness, with two paired Bluetooth printers. Each test also gets its own FakePrinter, whose
 * address is put in the network.printers property. Answers are read strictly in the order the
 * plug-in sends them, so a test must consume every answer of one action before it expects the next
 * action's.
 */
package com.bravetix.bixolonplugin

import android.Manifest
import com.bravetix.FakePrinter
import com.bravetix.PluginHarness
import com.bravetix.dataUrl
import com.bravetix.png
import com.bxl.config.editor.BXLConfigLoader
import java.io.File
import org.apache.cordova.PluginResult.Status.ERROR
import org.apache.cordova.PluginResult.Status.OK
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BixolonPluginTest {
    private val host = PluginHarness("BixolonPlugin", "00:11:22:33:44:55=SPP-R310,00:11:22:33:44:66=Kitchen")
    /**
     * Built for each test and closed after it, which also clears network.printers, so no later
     * test sees a listener that is gone.
     */
    private val printer = FakePrinter()
    /**
     * A channel for the first paired printer, shaped as a search answers it, with the paired
     * address as its serialNumber.
     */
    private val bluetooth = """{"id":"00:11:22:33:44:55","channelType":"BluetoothMFi","channelInfo":"SPP-R310",
        "extraInfo":{"serialNumber":"00:11:22:33:44:55"}}"""

    @After
    fun closePrinter() = printer.close()

    /**
     * Expects exactly two OK answers, one for each device paired in the harness, each a JSON
     * channel; a third answer would be left queued for the next expect.
     */
    private fun searchChannels(action: String): List<JSONObject> {
        host.execute(action, "{}")
        return listOf(JSONObject(host.expect(OK)), JSONObject(host.expect(OK)))
    }

    @Test
    fun searchPrinterBtAnswersEachPairedPrinter() {
        val channels = searchChannels("searchPrinterBt")
        // The assertion relies on the answers following the order of the devices string, which the
        // host keeps in a LinkedHashSet.
        assertEquals(listOf("00:11:22:33:44:55", "00:11:22:33:44:66"), channels.map { it.getString("id") })
        assertEquals(listOf("SPP-R310", "Kitchen"), channels.map { it.getString("channelInfo") })
        assertTrue(channels.all { it.getString("channelType") == "BluetoothMFi" })
    }

    @Test
    fun searchPrinterBLEAnswersEachPairedPrinterAsLowEnergy() {
        val channels = searchChannels("searchPrinterBLE")
        assertTrue(channels.all { it.getString("channelType") == "BluetoothLowEnergy" })
    }

    @Test
    fun cancelsAnswer() {
        host.execute("cancelBLESearch")
        host.expect(OK, "BLE search cancelled")
        host.execute("cancelNetworkSearch")
        host.expect(OK, "Network search cancelled")
    }

    @Test
    fun aNetworkChannelPrintsAtTheListener() {
        host.execute("searchPrinterNetwork", "{}")
        val channel = host.expect(OK)!!
        // The network search is expected to give the fake printer's host:port as channelInfo, so
        // the channel can go straight to printImage.
        assertEquals(printer.entry, JSONObject(channel).getString("channelInfo"))
        host.execute("printImage", channel, dataUrl(png(8, 4)), """{"width":300,"alignment":1,"brightness":60}""")
        host.expect(OK, "Image printed successfully")
        // The expected line has the 8x4 PNG's size, the three given settings, and compress=1 and
        // dithering=0, which the JSON does not give.
        assertEquals("bitmap 8x4 width=300 alignment=1 brightness=60 compress=1 dithering=0", printer.nextLine())
    }

    @Test
    fun eachQueuedPrintKeepsItsOwnImage() {
        // Builds the channel directly instead of searching, so only the two prints' answers are
        // queued.
        val channel = Channel.fromWifiDevice(printer.entry).toString()
        // holdPool blocks Cordova's single pool thread on a latch, so both prints are queued, each
        // with its own image, before either runs.
        val release = host.holdPool()
        host.execute("printImage", channel, dataUrl(png(8, 4)), "{}")
        host.execute("printImage", channel, dataUrl(png(3, 3)), "{}")
        release.countDown()
        host.expect(OK, "Image printed successfully")
        host.expect(OK, "Image printed successfully")
        // Compared as sets, because each print arrives on its own connection, read by its own
        // thread, so the lines can come in either order.
        assertEquals(setOf("bitmap 8x4", "bitmap 3x3"), setOf(printer.nextLine(), printer.nextLine()).map { it.substringBefore(" width") }.toSet())
    }

    @Test
    fun aBluetoothChannelPrintsAFile() {
        val file = File.createTempFile("receipt", ".png").apply { writeBytes(png(40, 30)) }
        // A file: URI of a temporary PNG, the image source other than a data URL.
        host.execute("printImage", bluetooth, file.toURI().toString(), "{}")
        host.expect(OK, "Image printed successfully")
    }

    @Test
    fun printImageErrors() {
        // A base64 payload that is not an image.
        host.execute("printImage", bluetooth, "data:image/png;base64,aGVsbG8=", "{}")
        host.expect(ERROR, "InvalidFileName")
        // The same channel, but with an address that is not among the paired devices.
        host.execute("printImage", bluetooth.replace("00:11:22:33:44:55", "00:00:00:00:00:01"), dataUrl(png(2, 2)), "{}")
        host.expect(ERROR, "ErrorClaimingChannel")
        // An array where a channel object is expected.
        host.execute("printImage", "[]", dataUrl(png(2, 2)), "{}")
        host.expect(ERROR, "Invalid arguments")
    }

    @Test
    fun setPrinterLogsTheSettingsInDots() {
        // A width of 58 mm at 203 dpi is 58 / 25.4 * 203 ≈ 463.5 and a label length of 2 in is
        // 406; both are logged with the fraction dropped, and the speed is logged as the double
        // 3.0.
        host.execute("setPrinter", bluetooth, """{"mediaSettings":{"mediaType":"label","width":"58mm","labelLength":"2in","mediaSpeed":3}}""")
        host.expect(OK, "Printer set successfully")
        assertTrue(ShadowLog.getLogsForTag(BxPrinter.TAG).any {
            it.msg == "setMediaSettings, settings: {media.type=label, media.width_sense.in_dots=463, zpl.label_length=406, " +
                "media.speed=3.0}"
        })
    }

    @Test
    fun aDeniedPermissionAnswersError() {
        // Revokes every host permission, so the action has to request them before it runs.
        host.deny()
        host.execute("searchPrinterBt")
        // Refusing the request makes the pending search answer ERROR; no message is checked.
        host.answerPermissionRequest(granted = false)
        host.expect(ERROR)
    }

    @Test
    fun aGrantAfterTheRequestRunsTheSearchOrPrint() {
        host.deny()
        host.execute("searchPrinterBLE")
        // The low-energy search asks only for the two Bluetooth permissions.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(host.activity).lastRequestedPermission.requestedPermissions.toList())
        // No answer within 0.2 s shows that the search waits for the permission answer.
        assertNull(host.nextOrNull(0.2))
        host.answerPermissionRequest(granted = true)
        assertEquals("BluetoothLowEnergy", JSONObject(host.expect(OK)).getString("channelType"))
        // This is the second paired printer's channel; it must be read here, or the print's expect
        // below would get it instead.
        host.expect(OK)

        host.deny()
        host.execute("printImage", bluetooth, dataUrl(png(3, 3)), "{}")
        host.answerPermissionRequest(granted = true)
        host.expect(OK, "Image printed successfully")
    }

    @Test
    fun settingsFromJson() {
        // A non-numeric width and brightness are expected to fall back to 0 and 80, and every
        // other setting to its default.
        assertEquals(BxImageSettings(width = 0, brightness = 80), BxImageSettings.fromJson(JSONObject("""{"width":"x","brightness":"y"}""")))
        val media = BxMediaSettings.fromJson(JSONObject("""{"mediaType":"Journal","mediaSpeed":"fast"}"""))
        assertEquals(MediaType.Journal, media.mediaType)
        // A speed that is not a number gives null, and an absent printTone stays null.
        assertNull(media.mediaSpeed)
        assertNull(media.printTone)
    }

    @Test
    fun convertToDotsAt203Dpi() {
        // At 203 dots per inch, 10 mm and 1 cm are each 79.9 dots, expected as 79, so the fraction
        // is dropped; a bare number passes through unchanged.
        assertEquals("79", convertToDots("10mm"))
        assertEquals("79", convertToDots("1cm"))
        assertEquals("203", convertToDots("1in"))
        assertEquals("150", convertToDots("150"))
    }

    @Test
    fun prepareConfigSavesEachChannelTypeWithItsPortAndProduct() {
        val bxPrinter = BxPrinter(host.activity)
        // Each channel is expected to be saved with its channelInfo as the logical name and its
        // serialNumber as the address.
        bxPrinter.prepareConfig(Channel("a", ChannelType.BLUETOOTH_M_FI, "SPP-R310", ChannelExtraInfo(serialNumber = "00:11")))
        bxPrinter.prepareConfig(Channel("b", ChannelType.BLUETOOTH_LOW_ENERGY, "Kitchen", ChannelExtraInfo(serialNumber = "00:22")))
        bxPrinter.prepareConfig(Channel("c", ChannelType.WIFI, "10.0.0.9", ChannelExtraInfo(serialNumber = "10.0.0.9")))
        bxPrinter.prepareConfig(Channel("d", null, "10.0.0.9", ChannelExtraInfo(serialNumber = "10.0.0.8")))
        val entries = BXLConfigLoader(host.activity).apply { openFile() }.entries.associateBy { it.logicalName }
        // The expected interface types are 0, 5 and 3 for the Bluetooth, low-energy and WiFi
        // channels.
        assertEquals(listOf(0, 5, 3), listOf("SPP-R310", "Kitchen", "10.0.0.9").map { entries.getValue(it).interfaceType })
        assertEquals("SPP-R310", entries.getValue("SPP-R310").productName)
        // The low-energy entry's product is SPP-R200II, not its channelInfo.
        assertEquals("SPP-R200II", entries.getValue("Kitchen").productName)
        assertEquals("00:22", entries.getValue("Kitchen").address)
    }
}
