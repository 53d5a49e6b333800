/*
 * Stores RJ print settings on the plugin side, round-trips them through JSON strings, and builds
 * the SDK's RJPrintSettings. fromJson reads the keys that toJson writes. Missing or invalid values
 * become defaults, so parsing only fails when the JSON text itself is malformed. toPrinter
 * converts the nested paper size and density to their SDK forms and fixes the copy count.
 */
package com.bravetix.brotherplugin

import com.obvovan.sdk.lmprinter.PrinterModel
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings as PrinterRJPrintSettings
import org.json.JSONObject

/**
 * printerModel has no default and must always be given. The other fields can be left out and
 * default to null or false.
 */
data class
RJPrintSettings(
    var customPaperSize: CustomPaperSize? = null,
    var density: RJPrintSettingsDensity? = null,
    var rotate180degrees: Boolean = false,
    var peelLabel: Boolean = false,
    var printerModel: PrinterModel
) {
    fun toJson(): String {
        val json = JSONObject()
        // A null paper size or density is stored as an absent key, because JSONObject.put with
        // null removes the key. The paper size is nested as an object, which fromJson reads back.
        json.put("customPaperSize", customPaperSize?.let { JSONObject(it.toJson()) })
        json.put("density", density?.name)
        json.put("rotate180degrees", rotate180degrees)
        json.put("peelLabel", peelLabel)
        // The model is stored by its enum name so that fromJson can rebuild it with
        // PrinterModel.valueOf.
        json.put("printerModel", printerModel.name)
        return json.toString()
    }

    fun toPrinter() : PrinterRJPrintSettings {
        val settings = PrinterRJPrintSettings(printerModel)
        // A null density is treated as Neutral. If the conversion returns null, the SDK's Neutral
        // is used, so the SDK settings never get a null density.
        settings.density = RJPrintSettingsDensity.toPrinter(density?: RJPrintSettingsDensity.Neutral)
            ?: PrinterRJPrintSettings.Density.Neutral
        settings.customPaperSize = customPaperSize?.toPrinter()
        settings.rotate180degrees = rotate180degrees
        settings.peelLabel = peelLabel
        // The copy count is always 1 because this class has no field for it.
        settings.numCopies = 1

        return settings
    }

    companion object {

        public fun fromJson(jsonString: String): RJPrintSettings {
            return fromJson(JSONObject(jsonString))
        }


        fun fromJson(json: JSONObject): RJPrintSettings {
            // optJSONObject gives null when the key is missing or not an object, and this leaves
            // customPaperSize null.
            val customPaperSizeObj = json.optJSONObject("customPaperSize")
            val customPaperSize = customPaperSizeObj?.let { CustomPaperSize.fromJson(it) }

            val density = RJPrintSettingsDensity.fromString(json.optString("density"))

            val rotate180degrees: Boolean = json.optBoolean("rotate180degrees", false)
            val peelLabel: Boolean = json.optBoolean("peelLabel", false)
            // valueOf needs the exact constant name and throws for anything else, including a
            // missing key. MW_140BT then replaces it, which is not the MW_170 default that
            // raw2printerModel uses.
            val printerModel: PrinterModel = try {
                PrinterModel.valueOf(json.optString("printerModel"))
            } catch (e: IllegalArgumentException) {
                // Fallback to a default if the value in JSON is not valid
                PrinterModel.MW_140BT
            }

            // The arguments are positional and follow the constructor's parameter order.
            return RJPrintSettings(
                customPaperSize,
                density,
                rotate180degrees,
                peelLabel,
                printerModel
            )
        }
    }
}
