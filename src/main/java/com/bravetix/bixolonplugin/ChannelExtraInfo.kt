/*
 * Carries a channel's optional model name, serial number and port, with JSON conversion that
 * Channel uses.
 */
package com.bravetix.bixolonplugin

import org.json.JSONObject

data class ChannelExtraInfo(
    val modelName: String? = null,
    val serialNumber: String? = null,
    val port: Int? = null
) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("modelName", modelName)
        json.put("serialNumber", serialNumber)
        json.put("port", port)
        return json
    }

    companion object {
        /**
         * Missing strings come back as empty strings and a missing port comes back as 0, not null.
         */
        fun fromJson(json: JSONObject): ChannelExtraInfo {
            return ChannelExtraInfo(
                modelName = json.optString("modelName"),
                serialNumber = json.optString("serialNumber"),
                port = json.optInt("port")
            )
        }
    }
}
