/*
 * Groups the image and media settings of a print job and serializes them as two nested JSON
 * objects, handing each part to its own fromJson and toJson.
 */
package com.bravetix.zebraplugin

import org.json.JSONObject

data class ZQPrintSettings(
    val imageSettings: ZQImageSettings? = null,
    val mediaSettings: ZQMediaSettings? = null
) {
    companion object {
        /**
         * optJSONObject gives null when a key is missing or is not an object, so that part stays
         * null instead of failing.
         */
        fun fromJson(jsonObject: JSONObject): ZQPrintSettings {
            return ZQPrintSettings(
                imageSettings = jsonObject.optJSONObject("imageSettings")?.let { ZQImageSettings.fromJson(it) },
                mediaSettings = jsonObject.optJSONObject("mediaSettings")?.let { ZQMediaSettings.fromJson(it) }
            )
        }
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("imageSettings", imageSettings?.toJson())
            put("mediaSettings", mediaSettings?.toJson())
        }
    }

    override fun toString(): String {
        return this.toJson().toString()
    }

}
