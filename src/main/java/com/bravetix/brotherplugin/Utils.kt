/*
 * Turns image data URLs into bitmaps and reads optional floats from JSON.
 */
package com.bravetix.brotherplugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import org.json.JSONObject

/**
 * Returns null instead of throwing when the prefix check or Base64 decoding fails. BitmapFactory
 * may also return null.
 */
fun createBitmapFromDataUrl(dataUrl: String): Bitmap? {
    return try {
        require(dataUrl.startsWith("data:image/")) { "Invalid data URL" }
        val imageData = Base64.decode(dataUrl.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun isDataUrl(dataUrl: String): Boolean {
    return dataUrl.startsWith("data:image/")
}

/**
 * Gives null when the key is missing, holds JSON null, or holds a value that is not a number.
 */
fun JSONObject.getFloatFromJson(key: String) = if (has(key) && !isNull(key)) {
    try {
        getDouble(key).toFloat()
    } catch (_: Exception) {
        null
    }
} else {
    null
}
