/*
 * Drives the Zebra plug-in through the Cordova host, with two paired printers and a FakePrinter
 * for each test. It checks the answers, in the order sent, the lines the fake printer receives for
 * prints and settings, and how permissions are handled. wifi builds a channel for the loopback
 * host with a chosen port, which is the fake printer's port by default. Each printer is closed
 * after its test, which clears network.printers.
 */
package com.bravetix.zebraplugin

import android.Manifest
import com.bravetix.FakePrinter
import com.bravetix.PluginHarness
import com.bravetix.dataUrl
import com.bravetix.png
import java.io.File
import org.apache.cordova.PluginResult.Status.ERROR
import org.apache.cordova.PluginResult.Status.OK
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZebraPluginTest {
    private val host = PluginHarness("ZebraPlugin", "00:11:22:33:44:55=ZQ520,00:11:22:33:44:66=ZQ630")
    private val printer = FakePrinter()

    @After
    fun closePrinter() = printer.close()

    /**
     * The error tests pass port 1, where the fake printer, bound to a system-chosen port, does not
     * listen.
     */
    private fun wifi(port: Int = printer.port) = """{"id":"127.0.0.1","channelType":"WiFi","extraInfo":{"port":$port}}"""

    @Test
    fun searchPrinterBtAnswersEachPairedPrinter() {
        host.execute("searchPrinterBt")
        val first = JSONObject(host.expect(OK))
        val second = JSONObject(host.expect(OK))
        // id and serialNumber carry the paired address, and channelInfo carries the paired name.
        assertEquals("00:11:22:33:44:55", first.getString("id"))
        assertEquals("BluetoothMFi", first.getString("channelType"))
        assertEquals("ZQ520", first.getString("channelInfo"))
        assertEquals("00:11:22:33:44:66", second.getJSONObject("extraInfo").getString("serialNumber"))
    }

    @Test
    fun searchPrinterBLEStartsNothing() {
        // execute reports the action as handled, yet no answer comes within 0.5 s; called with no
        // argument at all, it throws JSONException instead of answering.
        assertTrue(host.execute("searchPrinterBLE", """{"searchDuration":1}"""))
        assertNull(host.nextOrNull(0.5))
        assertThrows(JSONException::class.java) { host.execute("searchPrinterBLE") }
    }

    @Test
    fun cancelsAnswer() {
        host.execute("cancelBLESearch")
        host.expect(OK, "BLE search cancelled")
        host.execute("cancelNetworkSearch")
        host.expect(OK, "Network search cancelled")
    }

    @Test
    fun searchPrinterNetworkFindsTheListener() {
        host.execute("searchPrinterNetwork", """{"searchDuration":1}""")
        val channel = JSONObject(host.expect(OK))
        assertEquals("127.0.0.1", channel.getString("id"))
        assertEquals("WiFi", channel.getString("channelType"))
        // The found channel is expected to carry the fake printer's port in extraInfo.
        assertEquals(printer.port, channel.getJSONObject("extraInfo").getInt("port"))
    }

    @Test
    fun searchPrinterNetworkNeedsValidArguments() {
        // An empty object and text that is not JSON are both expected to answer Invalid arguments.
        host.execute("searchPrinterNetwork", "{}")
        host.expect(ERROR, "Invalid arguments")
        host.execute("searchPrinterNetwork", "not json")
        host.expect(ERROR, "Invalid arguments")
    }

    @Test
    fun printImageSendsFileAndDataUrlJobs() {
        val file = File.createTempFile("label", ".png").apply { writeBytes(png(40, 30)) }
        host.execute("printImage", wifi(), file.toURI().toString(), """{"imageSettings":{"x":5,"y":6,"width":0}}""")
        host.expect(OK, "Image printed successfully")
        // A width of 0 is expected as -1, as is the absent height; in the next print, the absent x
        // and y come out as 0.
        assertEquals("image 40x30 x=5 y=6 width=-1 height=-1 insideFormat=false", printer.nextLine())

        host.execute("printImage", wifi(), dataUrl(png(8, 4)), """{"imageSettings":{"height":20,"isInsideFormat":true}}""")
        host.expect(OK, "Image printed successfully")
        assertEquals("image 8x4 x=0 y=0 width=-1 height=20 insideFormat=true", printer.nextLine())
    }

    @Test
    fun eachQueuedPrintKeepsItsOwnImage() {
        // Blocks the pool's only thread until countDown, so both prints are queued before either
        // runs, each keeping its own image.
        val release = host.holdPool()
        host.execute("printImage", wifi(), dataUrl(png(8, 4)), "{}")
        host.execute("printImage", wifi(), dataUrl(png(3, 3)), "{}")
        release.countDown()
        host.expect(OK, "Image printed successfully")
        host.expect(OK, "Image printed successfully")
        // Compared as sets, because each print's line is read on its own connection thread and can
        // arrive in either order.
        assertEquals(setOf("image 8x4", "image 3x3"), setOf(printer.nextLine(), printer.nextLine()).map { it.substringBefore(" x=") }.toSet())
    }

    @Test
    fun printImageErrors() {
        host.execute("printImage", wifi(), "data:image/png;base64,aGVsbG8=", "{}")
        host.expect(ERROR, "InvalidFileName")
        // Port 1 is expected to give ErrorNoConnection both for an empty file and for a valid PNG.
        host.execute("printImage", wifi(1), File.createTempFile("label", ".png").toURI().toString(), "{}")
        host.expect(ERROR, "ErrorNoConnection")
        host.execute("printImage", wifi(1), dataUrl(png(2, 2)), "{}")
        host.expect(ERROR, "ErrorNoConnection")
        // A channel object with no fields.
        host.execute("printImage", "{}", "file:///x.png", "{}")
        host.expect(ERROR, "Invalid arguments")
    }

    @Test
    fun setPrinterSendsEachGivenSettingInDots() {
        host.execute("setPrinter", wifi(), """{"mediaSettings":{"mediaType":"label","width":"2in","labelLength":"3cm",
            "feedLength":"10mm","feedSkip":"12","labelTop":"0","orientation":"inv","ezplMediaType":"gap/notch",
            "ezplPrintMethod":"direct","ezplPrintMode":"peel off","printTone":4}}""")
        host.expect(OK, "Printer set successfully")
        // At 203 dpi, 2 in is 406 dots, 3 cm is 239.8 dots (expected as 239) and 10 mm is 79.9
        // dots (expected as 79); the plain numbers 12 and 0 pass as given, and printTone 4 becomes
        // 4.0.
        val expected = listOf("media.type=label", "ezpl.print_width=406", "zpl.label_length=239", "media.feed_length=79",
            "media.feed_skip=12", "zpl.label_top=0", "zpl.print_orientation=inv", "ezpl.media_type=gap/notch",
            "ezpl.print_method=direct", "ezpl.print_mode=peel off", "print.tone_zpl=4.0")
        // Reads one line for each expected setting, so the settings must arrive one per line in
        // exactly this order.
        assertEquals(expected, expected.map { printer.nextLine() })
    }

    @Test
    fun aDeniedPermissionAnswersError() {
        host.deny()
        host.execute("searchPrinterBt")
        host.answerPermissionRequest(granted = false)
        host.expect(ERROR)
    }

    @Test
    fun aGrantAfterTheRequestRunsThePrint() {
        host.deny()
        val channel = """{"id":"00:11:22:33:44:55","channelType":"BluetoothMFi","extraInfo":{"serialNumber":"00:11:22:33:44:55"}}"""
        host.execute("printImage", channel, dataUrl(png(3, 3)), "{}")
        // Printing over Bluetooth asks for the same two permissions as a low-energy search.
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(host.activity).lastRequestedPermission.requestedPermissions.toList())
        // No answer before the grant shows that the print waits for the permission answer.
        assertNull(host.nextOrNull(0.2))
        host.answerPermissionRequest(granted = true)
        host.expect(OK, "Image printed successfully")
    }

    @Test
    fun convertToDotsAt203Dpi() {
        // At 203 dots per inch, 10 mm and 1 cm are each 79.9 dots, expected as 79; a bare number
        // passes through unchanged.
        assertEquals("79", convertToDots("10mm"))
        assertEquals("79", convertToDots("1cm"))
        assertEquals("203", convertToDots("1in"))
        assertEquals("150", convertToDots("150"))
    }
}
