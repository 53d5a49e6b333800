/*
 * Bundles optional image and media settings and serializes them as nested JSON objects, passing
 * each part to that class's toJson and fromJson.
 */
package com.bravetix.bixolonplugin

import org.json.JSONObject

data class BxPrintSettings(
    val imageSettings: BxImageSettings? = null,
    val mediaSettings: BxMediaSettings? = null
) {

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("imageSettings", imageSettings?.toJson())
        jsonObject.put("mediaSettings", mediaSettings?.toJson())
        return jsonObject
    }

    override fun toString(): String {
        return toJson().toString()
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): BxPrintSettings {
            // optJSONObject returns null when the key is missing or is not an object, so that
            // section becomes null instead of failing.
            val imageSettings = jsonObject.optJSONObject("imageSettings")?.let {
                BxImageSettings.fromJson(it)
            }
            val mediaSettings = jsonObject.optJSONObject("mediaSettings")?.let {
                BxMediaSettings.fromJson(it)
            }
            return BxPrintSettings(imageSettings, mediaSettings)
        }
    }
}
