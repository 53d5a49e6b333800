/*
 * Holds network search options, an optional IP address and a duration, with JSON conversion.
 */
package com.bravetix.bixolonplugin

import org.json.JSONObject

data class NetworkSearchOption(
    val ipAddress: String? = null,
    val searchDuration: Double
) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("ipAddress", ipAddress)
        json.put("searchDuration", searchDuration)
        return json
    }

    companion object {
        /**
         * A searchDuration that is absent or not numeric throws JSONException, and a missing
         * ipAddress becomes an empty string.
         */
        fun fromJson(json: JSONObject): NetworkSearchOption {
            return NetworkSearchOption(
                ipAddress = json.optString("ipAddress"),
                searchDuration = json.getDouble("searchDuration")
            )
        }
    }
}
