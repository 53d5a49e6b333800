/*
 * Stores four margin lengths and converts them to JSON text, from a parsed JSONObject, and to and
 * from the printer SDK's Margins type, keeping the order top, left, bottom, right in every
 * conversion.
 */
package com.bravetix.brotherplugin

import org.json.JSONObject

data class CustomPaperSizeMargins(
        var top: Float,
        var left: Float,
        var bottom: Float,
        var right: Float
) {
    fun toJson(): String {
        val json = JSONObject()
        json.put("top", top)
        json.put("left", left)
        json.put("bottom", bottom)
        json.put("right", right)
        return json.toString()
    }

    /**
     * Builds a new SDK Margins object on each read, so changes to the fields show up in the next
     * value.
     */
    val printerParam: com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Margins get() {
        return com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Margins(
                top,
                left,
                bottom,
                right
        )
    }

    companion object {
        fun fromPrinter(value: com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Margins): CustomPaperSizeMargins {
            return CustomPaperSizeMargins(
                    top = value.top,
                    left = value.left,
                    bottom = value.bottom,
                    right = value.right
            )
        }

        /**
         * optDouble yields NaN for a missing or non-numeric key, so absent margins become NaN
         * rather than zero.
         */
        fun fromJson(json: JSONObject): CustomPaperSizeMargins {
            return CustomPaperSizeMargins(
                    json.optDouble("top").toFloat(),
                    json.optDouble("left").toFloat(),
                    json.optDouble("bottom").toFloat(),
                    json.optDouble("right").toFloat()
            )
        }
    }
}
