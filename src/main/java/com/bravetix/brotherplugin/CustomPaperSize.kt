/*
 * Holds the settings of a custom label paper size, converts them to and from JSON, and builds the
 * printer SDK's paper size object from them. toJson and fromJson round-trip the fields, with
 * margins nested as their own object and the kind, unit and file path stored as text. toPrinter
 * then picks one of three SDK factories (die-cut, mark roll or plain roll) according to which
 * optional lengths are set.
 */
package com.bravetix.brotherplugin

import android.util.Log
import java.net.URL
import org.json.JSONObject

data class CustomPaperSize (
        var paperKind: CustomPaperSizePaperKind? = null,
        var paperBinFilePath: URL? = null,
        var tapeWidth: Float? = null,
        var tapeLength: Float? = null,
        var margins: CustomPaperSizeMargins? = null,
        var gapLength: Float? = null,
        var markVerticalOffset: Float? = null,
        var markLength: Float? = null,
        var unit: CustomPaperSizeLengthUnit? = null) {

    val TAG = "CustomPaperSize"

    /**
     * Returns text, while fromJson takes an already parsed JSONObject, so callers must parse the
     * text in between.
     */
    fun toJson(): String {
        var json = JSONObject()
        // Kind and unit are written in the text fromJson reads back; a null value omits the key.
        json.put("paperKind", paperKind?.type);
        json.put("paperBinFilePath", paperBinFilePath?.toString());
        json.put("tapeWidth", tapeWidth);
        json.put("tapeLength", tapeLength);
        // Margins are nested as an object, which fromJson's optJSONObject("margins") reads back.
        json.put("margins", margins?.let { JSONObject(it.toJson()) });
        json.put("gapLength", gapLength);
        json.put("markVerticalOffset", markVerticalOffset);
        json.put("markLength", markLength);
        json.put("unit", unit?.let { CustomPaperSizeLengthUnit.toPrinter(it).name })
        return json.toString()
    }

    companion object {
        fun fromJson(json: JSONObject): CustomPaperSize {
            // optString gives an empty string for a missing key, which is why an empty value below
            // means there is no file path.
            var urlString = json.optString("paperBinFilePath");
            var pkString = json.optString("paperKind")
            var pk = CustomPaperSizePaperKind.fromString(pkString)

            var pbfp: URL? = null
            if(urlString != "") {
                // Throws MalformedURLException when the stored text is not a valid URL.
                pbfp = URL(urlString)
            }
            var tw = json.getFloatFromJson("tapeWidth")
            var tl = json.getFloatFromJson("tapeLength")
            var m = json.optJSONObject("margins")?.let { CustomPaperSizeMargins.fromJson(it) }
            var gl = json.getFloatFromJson("gapLength")
            var mvo = json.getFloatFromJson("markVerticalOffset")
            var ml = json.getFloatFromJson("markLength")
            // A missing or unknown unit falls back to MM through fromString, so a parsed size
            // always has a unit, even when toJson stored none.
            var u = json.optString("unit")
            var unit: CustomPaperSizeLengthUnit = CustomPaperSizeLengthUnit.fromString(u)

            return CustomPaperSize(pk, pbfp, tw, tl, m, gl, mvo, ml, unit)
        }
    }

    /**
     * Returns null when tape width, margins or unit is missing. Otherwise the first matching
     * branch wins: for example, paperKind null with gapLength 3 and tapeLength 50 gives a die-cut
     * size even if mark values are also set.
     */
    fun toPrinter(): com.obvovan.sdk.lmprinter.setting.CustomPaperSize? {

        var tw = tapeWidth
        var tl = tapeLength
        var m = margins
        var gl = gapLength
        var mvo = markVerticalOffset
        var ml = markLength
        var unit = unit

        if(tw == null ||  m == null || unit == null) {
            Log.d(TAG, "Error in CustomPaperSize...")
            return null
        }


        // Die CutPaperSizes require non-null gapLength and tapeLength parameters, and are not
        // built for a mark roll.
        if(paperKind != CustomPaperSizePaperKind.MARK_ROLL && gl != null && tl != null) {
            Log.d(TAG, "newDieCutPaperSize...")
            return com.obvovan.sdk.lmprinter.setting.CustomPaperSize.newDieCutPaperSize(tw, tl, m.printerParam, gl, CustomPaperSizeLengthUnit.toPrinter(unit))
        }

        // Mark CutPaperSizes require non-null markVerticalOffset, markLength and tapeLength parameters.
        if(mvo != null && ml != null && tl != null) {
            Log.d(TAG, "newMarkRollPaperSize...")
            return com.obvovan.sdk.lmprinter.setting.CustomPaperSize.newMarkRollPaperSize(tw, tl, m.printerParam, mvo, ml, CustomPaperSizeLengthUnit.toPrinter(unit))
        }

        // A plain roll needs only width, margins and unit, so any tapeLength, gap or mark values
        // are dropped here.
        Log.d(TAG, "newRollPaperSize...")
        return com.obvovan.sdk.lmprinter.setting.CustomPaperSize.newRollPaperSize(tw, m.printerParam, CustomPaperSizeLengthUnit.toPrinter(unit))
    }

}
