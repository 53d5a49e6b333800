/*
 * Holds the options for a network printer search and converts them to and from org.json objects.
 */
package com.bravetix.zebraplugin

import org.json.JSONObject

data class NetworkSearchOption(
    val ipAddress: String? = null,
    val searchDuration: Double
) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("ipAddress", ipAddress)
        jsonObject.put("searchDuration", searchDuration)
        return jsonObject
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): NetworkSearchOption {
            // A missing ipAddress comes back as an empty string, not null, while a missing
            // searchDuration makes getDouble throw.
            return NetworkSearchOption(
                ipAddress = jsonObject.optString("ipAddress"),
                searchDuration = jsonObject.getDouble("searchDuration")
            )
        }
    }
}
