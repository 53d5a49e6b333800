/*
 * Holds optional image print options and converts them to and from org.json objects, with toString
 * giving the JSON text.
 */
package com.bravetix.bixolonplugin

import org.json.JSONObject

data class BxImageSettings(
    val width: Int? = null,
    val alignment: Int? = null,
    val brightness: Int? = null,
    val compress: Int? = null,
    val dithering: Int? = null
) {

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // put with a null value removes the key, so unset fields are left out of the output
        // instead of being written as null.
        jsonObject.put("width", width)
        jsonObject.put("alignment", alignment)
        jsonObject.put("brightness", brightness)
        jsonObject.put("compress", compress)
        jsonObject.put("dithering", dithering)
        return jsonObject
    }

    override fun toString(): String {
        return toJson().toString()
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): BxImageSettings {

            // has() alone picks null or a number, so a key left out by toJson comes back null; the
            // fallbacks 0, 80, 1 and 0 apply only when the key holds a non-integer value.
            val width = if(jsonObject.has("width")) jsonObject.optInt("width") else null

            val alignment =if(jsonObject.has("alignment")) jsonObject.optInt("alignment") else null
            val brightness =if(jsonObject.has("brightness")) jsonObject.optInt("brightness", 80) else null
            val compress =if(jsonObject.has("compress")) jsonObject.optInt("compress", 1) else null
            val dithering =if(jsonObject.has("dithering")) jsonObject.optInt("dithering",0 ) else null

            return BxImageSettings(width, alignment, brightness, compress, dithering)
        }
    }
}
