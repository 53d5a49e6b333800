/*
 * Carries a BLE search duration between JSON and the printer SDK: fromJson parses it, and
 * getPrinterParam builds the SDK's own search option from the stored value.
 */
package com.bravetix.brotherplugin

import org.json.JSONObject

data class BLESearchOption (
    var searchDuration: Double,
) {
    companion object {
        fun fromJson(jsonString: String): BLESearchOption {
            return fromJson(JSONObject(jsonString))
        }

        /**
         * A missing searchDuration key yields NaN rather than an error.
         */
        fun fromJson(json: JSONObject): BLESearchOption {
            return BLESearchOption(
                searchDuration = json.optDouble("searchDuration")
            )
        }
    }

    fun getPrinterParam(): com.obvovan.sdk.lmprinter.BLESearchOption {
        return com.obvovan.sdk.lmprinter.BLESearchOption(searchDuration);
    }
}
