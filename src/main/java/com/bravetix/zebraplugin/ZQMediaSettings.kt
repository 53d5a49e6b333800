/*
 * Holds optional media options for a printer and converts them to and from org.json objects;
 * toString prints the JSON form. fromJson reads each key on its own, mapping the enum-like keys
 * through each type's fromString and the numeric keys through optDouble. toJson writes enum values
 * by their name and skips null or NaN numbers. ZQPrintSettings nests this class under its
 * "mediaSettings" key.
 */
package com.bravetix.zebraplugin

import android.util.Log

import org.json.JSONObject

data class ZQMediaSettings(
    val mediaType: MediaType? = null,
    val width: String? = null,
    val labelLength: String? = null,
    val feedLength: String? = null,
    val feedSkip: String? = null,
    val labelTop: String? = null,
    val orientation: MediaOrientation? = null,
    val ezplMediaType: EzplMediaType? = null,
    val ezplPrintMethod: EzplPrintMethod? = null,
    val ezplPrintMode: EzplPrintMode? = null,
    val mediaSpeed: Double? = null,
    val printTone: Double? = null,
) {
    companion object {
        /**
         * Android's optString returns an empty string, not null, for a missing key. So the
         * safe-call lets always run, and absent string fields come back as "" rather than null.
         */
        fun fromJson(jsonObject: JSONObject): ZQMediaSettings {
            return ZQMediaSettings(
                mediaType = jsonObject.optString("mediaType")?.let { MediaType.fromString(it) },
                width = jsonObject.optString("width"),
                labelLength = jsonObject.optString("labelLength"),
                feedLength = jsonObject.optString("feedLength"),
                feedSkip = jsonObject.optString("feedSkip"),
                labelTop = jsonObject.optString("labelTop"),
                orientation = jsonObject.optString("orientation")
                    ?.let { MediaOrientation.fromString(it) },
                ezplMediaType = jsonObject.optString("ezplMediaType")
                    ?.let { EzplMediaType.fromString(it) },
                ezplPrintMethod = jsonObject.optString("ezplPrintMethod")
                    ?.let { EzplPrintMethod.fromString(it) },
                ezplPrintMode = jsonObject.optString("ezplPrintMode")
                    ?.let { EzplPrintMode.fromString(it) },
                // optDouble yields NaN for missing or non-numeric values
                mediaSpeed = jsonObject.optDouble("mediaSpeed").takeIf { !it.isNaN() },
                printTone = jsonObject.optDouble("printTone").takeIf { !it.isNaN() },
            )
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so any null field is left out of the
     * output. Reading that output back through fromJson therefore gives empty strings for the
     * string fields, not nulls.
     */
    fun toJson(): JSONObject {
        Log.d(TAG, "ZQMediaSettings.toJson..." + mediaSpeed)
        return JSONObject().apply {
            put("mediaType", mediaType?.name)
            put("width", width)
            put("labelLength", labelLength)
            put("feedLength", feedLength)
            put("feedSkip", feedSkip)
            put("labelTop", labelTop)
            put("orientation", orientation?.name)
            put("ezplMediaType", ezplMediaType?.name)
            put("ezplPrintMethod", ezplPrintMethod?.name)
            put("ezplPrintMode", ezplPrintMode?.name)
            // JSONObject.put rejects NaN with a JSONException, so a NaN given to the constructor is
            // left out instead of failing.
            if(mediaSpeed != null && !mediaSpeed.isNaN()) {
                put("mediaSpeed", mediaSpeed)
            }
            if(printTone != null && !printTone.isNaN()) {
                put("printTone", printTone)
            }

        }
    }

    /**
     * Logs and debug output show the JSON text rather than the default data-class form.
     */
    override fun toString(): String {
        return this.toJson().toString()
    }

}
