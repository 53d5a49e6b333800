/*
 * Holds the settings for network printer discovery, read from JSON. Each read of printerParam
 * turns them into the SDK's own option object.
 */
package com.bravetix.brotherplugin

import org.json.JSONObject

data class NetworkSearchOption(
    var searchDuration : Double,
    var isTethering : Boolean = false
){

    /**
     * A new SDK object is built on every read, so it reflects the current var values.
     */
    val printerParam : com.obvovan.sdk.lmprinter.NetworkSearchOption
        get() = com.obvovan.sdk.lmprinter.NetworkSearchOption(searchDuration,isTethering)

    companion object {
        // optDouble without a default gives NaN when searchDuration is missing or not numeric.
        fun fromJson(json: JSONObject): NetworkSearchOption {
            return NetworkSearchOption(
                json.optDouble("searchDuration"),
                json.optBoolean("isTethering", false)
            )
        }

        fun fromJson(jsonString: String): NetworkSearchOption {
            return fromJson(JSONObject(jsonString))
        }
    }
}
