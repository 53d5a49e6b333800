/*
 * Holds optional image placement and size values for printImage and converts them to and from
 * org.json objects, using JSON text as their string form.
 */
package com.bravetix.zebraplugin

import org.json.JSONObject

data class ZQImageSettings(
    val x: Int? = null,
    val y: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val isInsideFormat: Boolean? = null
) {
    /**
     * Null fields are left out of the result, because org.json put with a null value removes the
     * key.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("x", x)
        jsonObject.put("y", y)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("isInsideFormat", isInsideFormat)
        return jsonObject
    }

    override fun toString(): String {
        return toJson().toString()
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): ZQImageSettings {
            // has() alone decides between null and a value, so a key that is present but JSON null
            // or not numeric becomes 0 (false for isInsideFormat) through the opt getters.
            return ZQImageSettings(
                x = if (jsonObject.has("x")) jsonObject.optInt("x") else null,
                y = if (jsonObject.has("y")) jsonObject.optInt("y") else null,
                width = if (jsonObject.has("width")) jsonObject.optInt("width") else null,
                height = if (jsonObject.has("height")) jsonObject.optInt("height") else null,
                isInsideFormat = if (jsonObject.has("isInsideFormat")) jsonObject.optBoolean("isInsideFormat") else null
            )
        }
    }
}
