/*
 * Stateless helpers used by ZPrinter: decoding image data URLs into bitmaps, reading optional
 * numbers and port entries with fallbacks, and turning mm, cm or in lengths into printer dots.
 */
package com.bravetix.zebraplugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import org.json.JSONObject

fun createBitmapFromDataUrl(dataUrl: String): Bitmap? {
    try {
        if (!dataUrl.startsWith("data:image/")) {
            throw IllegalArgumentException("Invalid data URL")
        }

        // Extract the base64 string from the data URL
        var base64String = dataUrl.substringAfter("base64,")
        val imageBytes = Base64.decode(base64String, Base64.DEFAULT)

        Log.d(TAG, "createBitmapFromDataUrl... imageBytes: ${imageBytes.size}")

        // BitmapFactory returns null for bytes that are not a decodable image; a wrong prefix or a
        // decoding failure reaches the catch and also gives null.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun isDataUrl(dataUrl: String): Boolean {
    Log.d(TAG, "isDataUrl... dataUrl: ${dataUrl}")
    return dataUrl.startsWith("data:image/")
}

fun getFloatFromJson(json: JSONObject, key: String): Float? {
    // Gives null for a missing key, a JSON null, or a value that getDouble cannot read as a
    // number.
    return if (json.has(key) && !json.isNull(key)) {
        try {
            json.getDouble(key).toFloat()
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

fun getPortNumber(networkConnection: Map<String, String>?): Int {
    return try {
        // Gives 0 for a null map, a missing key or text that is not an integer.
        networkConnection?.get("PORT_NUMBER")?.toInt() ?: 0
    } catch (e: NumberFormatException) {
        0
    }
}

/**
 * Assumes 203 dpi and truncates toward zero: 1in gives 203, 2.5cm gives 199 and 10mm gives 79;
 * text without one of these suffixes is returned unchanged.
 */
fun convertToDots(length: String): String {
    val dpi = 203
    val dpc = dpi / 2.54
    val dpm = dpc / 10

    var result = length

    if (result.endsWith("mm")) {
        val value = result.removeSuffix("mm").toDouble()
        result = (value * dpm).toInt().toString()
    } else if (result.endsWith("cm")) {
        val value = result.removeSuffix("cm").toDouble()
        result = (value * dpc).toInt().toString()
    } else if (result.endsWith("in")) {
        val value = result.removeSuffix("in").toDouble()
        result = (value * dpi).toInt().toString()
    }

    return result
}

/**
 * Used by the helpers above; inside ZPrinter, that class's companion TAG takes precedence over
 * this one.
 */
const val TAG = "Utils"
