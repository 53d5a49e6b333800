package com.bravetix

import android.content.pm.PackageManager
import android.os.Looper
import com.bravetix.example.CordovaHost
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** One plug-in, hosted as the example hosts it, with what it answers recorded. */
class PluginHarness(service: String, devices: String = "") {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity, plug-in
     * and answers.
     */
    val plugin = CordovaHost.start(service, devices)
    val activity = plugin.cordova.activity
    private val results = LinkedBlockingQueue<PluginResult>()
    /**
     * Answers are queued instead of going to the null web view.
     */
    private val callbackContext = object : CallbackContext("1", null) {
        override fun sendPluginResult(result: PluginResult) {
            results.add(result)
        }
    }

    /**
     * Each argument, even JSON text, goes in as a string element of the array.
     */
    fun execute(action: String, vararg args: String) = plugin.execute(action, JSONArray(args), callbackContext)

    /** The next answer, running the main looper while waiting; null when none comes in time. */
    fun nextOrNull(seconds: Double = 10.0): PluginResult? {
        // The default 10.0 s is 10,000,000,000 ns.
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (System.nanoTime() < end) {
            // Waits at most 20 ms, then runs main-looper tasks, which may post the next answer.
            results.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
        }
        return null
    }

    fun next() = nextOrNull() ?: throw AssertionError("no answer")

    /** Asserts the next answer's status and message, and gives the message. */
    fun expect(status: PluginResult.Status, message: String? = null): String? {
        val result = next()
        val text = if (result.messageType == PluginResult.MESSAGE_TYPE_STRING) result.strMessage else result.message
        // The message is used as the assertion text, so a wrong status shows what the plug-in
        // said.
        assertEquals(text, status.ordinal, result.status)
        // With a null message only the status is checked.
        message?.let { assertEquals(it, text) }
        return text
    }

    /** Holds the tasks that the plug-in gives Cordova's thread pool, in order, until the latch is counted down. */
    fun holdPool() = CountDownLatch(1).also { latch ->
        val pool = Executors.newSingleThreadExecutor().apply { execute { latch.await() } }
        // The pool's one thread is blocked on the latch, so tasks given after this queue up and
        // run in order once it is counted down. This replaces the private threadPool field by
        // name, so it has to run before the actions it should hold.
        CordovaInterfaceImpl::class.java.getDeclaredField("threadPool").apply { isAccessible = true }.set(plugin.cordova, pool)
    }

    /**
     * Revokes every permission granted at start, so the next action has to request them.
     */
    fun deny() = shadowOf(activity.application).denyPermissions(*CordovaHost.PERMISSIONS)

    /** Answers the plug-in's last permission request as the user would, granting all or none. */
    fun answerPermissionRequest(granted: Boolean) {
        // Null when the plug-in has requested nothing, and the next lines then throw.
        val request = shadowOf(activity).lastRequestedPermission
        // Granted before the answer is delivered, so a plug-in that checks again on the answer
        // finds them held.
        if (granted) shadowOf(activity.application).grantPermissions(*CordovaHost.PERMISSIONS)
        // Every requested permission gets the same answer; a partial grant is not modelled.
        val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        (plugin.cordova as CordovaInterfaceImpl).onRequestPermissionResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { answer })
    }
}

/** A network printer on 127.0.0.1, named in network.printers, that keeps each line it receives. */
class FakePrinter : Closeable {
    /**
     * Port 0 takes any free port, and only loopback connections reach it.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val lines = LinkedBlockingQueue<String>()
    val port get() = server.localPort
    val entry get() = "127.0.0.1:$port"

    init {
        // The property is process-wide, so only one FakePrinter can work at a time, and close
        // clears it.
        System.setProperty("network.printers", entry)
        thread(isDaemon = true) {
            while (!server.isClosed) {
                // accept throws once the socket is closed, which ends this loop.
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                // There is one thread per connection, so the lines of parallel connections can
                // interleave in the queue.
                thread(isDaemon = true) { socket.use { it.getInputStream().bufferedReader().forEachLine(lines::add) } }
            }
        }
    }

    /**
     * Nothing within 10 s is a test failure.
     */
    fun nextLine(): String = lines.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("nothing printed")

    override fun close() {
        server.close()
        System.clearProperty("network.printers")
    }
}

/** A PNG of the given size, as the bytes of a file. */
fun png(width: Int, height: Int): ByteArray {
    val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
    // PNG ignores the quality value.
    return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        .toByteArray()
}

/**
 * The MIME type is always image/png, whatever the bytes.
 */
fun dataUrl(bytes: ByteArray) = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(bytes)
