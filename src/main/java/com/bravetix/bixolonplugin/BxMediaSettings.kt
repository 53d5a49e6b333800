/*
 * Holds optional media and print-quality settings and converts them to and from org.json objects,
 * storing mediaType by its enum name and reading it back through MediaType.fromString.
 */
package com.bravetix.bixolonplugin

import org.json.JSONObject

data class BxMediaSettings(
    val mediaType: MediaType? = null,
    val width: String? = null,
    val labelLength: String? = null,
    val labelTop: String? = null,
    val mediaSpeed: Double? = null,
    val printTone: Double? = null
) {

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // A null mediaType or string field drops its key, since put removes the mapping for a null
        // value.
        jsonObject.put("mediaType", mediaType?.name)
        jsonObject.put("width", width)
        jsonObject.put("labelLength", labelLength)
        jsonObject.put("labelTop", labelTop)
        jsonObject.put("mediaSpeed", mediaSpeed)
        jsonObject.put("printTone", printTone)
        return jsonObject
    }

    override fun toString(): String {
        return toJson().toString()
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): BxMediaSettings {
            // optString without a fallback returns an empty string for a missing key, so
            // fromString is called even when mediaType was never set.
            val mediaType = jsonObject.optString("mediaType")?.let {
                MediaType.fromString(it)
            }

            // A missing key gives null, so a null width serialized and parsed back stays null.
            val width = jsonObject.optString("width", null)
            val labelLength = jsonObject.optString("labelLength", null)
            val labelTop = jsonObject.optString("labelTop", null)
            // optDouble yields NaN for missing or non-numeric values
            val mediaSpeed = jsonObject.optDouble("mediaSpeed").takeIf { !it.isNaN() }
            val printTone = jsonObject.optDouble("printTone").takeIf { !it.isNaN() }

            return BxMediaSettings(mediaType, width, labelLength, labelTop, mediaSpeed, printTone)
        }
    }
}
