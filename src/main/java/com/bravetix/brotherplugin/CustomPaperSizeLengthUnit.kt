/*
 * Maps the plugin's two length units to and from the printer SDK's unit and from stored text,
 * defaulting to MM whenever a value is not recognised.
 */
package com.bravetix.brotherplugin

enum class CustomPaperSizeLengthUnit (val rawValue: Int) {
    INCH(0),
    MM(1);

    companion object {
        /**
         * Any SDK unit value other than Inch maps to MM instead of failing.
         */
        fun fromPrinter(value: com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit): CustomPaperSizeLengthUnit {
            return when (value) {
                com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit.Inch -> INCH
                com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit.Mm -> MM
                else -> MM
            }
        }

        fun toPrinter(value: CustomPaperSizeLengthUnit): com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit {
            return when (value) {
                CustomPaperSizeLengthUnit.INCH -> com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit.Inch
                CustomPaperSizeLengthUnit.MM -> com.obvovan.sdk.lmprinter.setting.CustomPaperSize.Unit.Mm
            }
        }

        /**
         * Matching is exact and case-sensitive, so "inch", an empty string or any other text gives
         * MM.
         */
        fun fromString(value: String): CustomPaperSizeLengthUnit {
            return if(value == "Inch") INCH
                    else if(value == "Mm") MM
                    else MM
        }
    }
}
