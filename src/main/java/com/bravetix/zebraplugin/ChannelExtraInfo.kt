/*
 * Holds optional printer details nested inside a Channel, converted to and from JSON.
 */
package com.bravetix.zebraplugin

import org.json.JSONObject

data class ChannelExtraInfo(
    val modelName: String? = null,
    val serialNumber: String? = null,
    val port: Int? = null
) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("modelName", modelName)
        jsonObject.put("serialNumber", serialNumber)
        jsonObject.put("port", port)
        return jsonObject
    }

    companion object {
        /**
         * optString and optInt never give null here. Missing keys become an empty string and 0, so
         * a parsed port of 0 can mean absent.
         */
        fun fromJson(jsonObject: JSONObject): ChannelExtraInfo {
            return ChannelExtraInfo(
                modelName = jsonObject.optString("modelName"),
                serialNumber = jsonObject.optString("serialNumber"),
                port = jsonObject.optInt("port")
            )
        }
    }
}
