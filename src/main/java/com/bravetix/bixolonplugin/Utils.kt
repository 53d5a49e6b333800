/*
 * Provides top-level helpers: decoding an image data URL to a Bitmap, reading an optional float
 * and a port number, and converting lengths in mm, cm or inches to dots.
 */
package com.bravetix.bixolonplugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import org.json.JSONObject

const val TAG: String = "Utils"
/**
 * Everything after "base64," is decoded. Any failure, including a non-image prefix or bad Base64,
 * is printed and returns null, and undecodable image bytes also give null.
 */
fun createBitmapFromDataUrl(dataUrl: String): Bitmap? {
    return try {
        if (!dataUrl.startsWith("data:image/")) {
            throw IllegalArgumentException("Invalid data URL")
        }

        val base64Data = dataUrl.substringAfter("base64,")

        val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)
        
        Log.d(TAG,"createBitmapFromDataUrl... imageBytes: "+imageBytes.size)
        
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun isDataUrl(dataUrl: String): Boolean {
    Log.d(TAG,"isDataUrl... dataUrl: "+dataUrl)
     return dataUrl.startsWith("data:image/")
}

/**
 * Returns null when the key is absent, is JSON null or is not numeric.
 */
fun getFloatFromJson(json: JSONObject, key: String): Float? {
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

/**
 * A missing map, a missing key or a non-integer value all give 0.
 */
fun getPortNumber(
    properties: Map<String, String>?
): Int {
    val portProperty = properties?.get("PORT_NUMBER")
    return portProperty?.toIntOrNull() ?: 0
}

// Converts a length ending in "mm", "cm" or "in" to dots at 203 dpi; other values are returned unchanged.
fun convertToDots(length: String): String {
    // At 203 dots per inch, 1 mm is about 7.99 dots, so "10mm" becomes 79.92 and is truncated to
    // "79".
    val oneInchDots: Double = 203.0
    val oneCmDots: Double = oneInchDots / 2.54
    val oneMmDots: Double = oneCmDots / 10
    var convertedLength: String = length
    if (length.endsWith("mm")) {
        convertedLength = (length.removeSuffix("mm").toDouble() * oneMmDots).toInt().toString()
    } else if (length.endsWith("cm")) {
        convertedLength = (length.removeSuffix("cm").toDouble() * oneCmDots).toInt().toString()
    } else if (length.endsWith("in")) {
        convertedLength = (length.removeSuffix("in").toDouble() * oneInchDots).toInt().toString()
    }
    return convertedLength
}
