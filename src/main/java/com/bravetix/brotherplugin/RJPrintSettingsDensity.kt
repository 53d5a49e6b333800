/*
 * Maps a density setting between the plugin's own enum, the SDK's RJPrintSettings.Density and
 * plain strings, so callers can name a density in text and pass the SDK value on to the printer.
 * Each constant wraps the SDK value of the same name. toPrinter reads that wrapped value, and
 * fromPrinter reverses it.
 */
package com.bravetix.brotherplugin

import com.obvovan.sdk.lmprinter.setting.RJPrintSettings.Density

enum class RJPrintSettingsDensity(val densityValue: Density) {
    WeakLevel5(Density.WeakLevel5),
    WeakLevel4(Density.WeakLevel4),
    WeakLevel3(Density.WeakLevel3),
    WeakLevel2(Density.WeakLevel2),
    WeakLevel1(Density.WeakLevel1),
    Neutral(Density.Neutral),
    StrongLevel1(Density.StrongLevel1),
    StrongLevel2(Density.StrongLevel2),
    StrongLevel3(Density.StrongLevel3),
    StrongLevel4(Density.StrongLevel4),
    StrongLevel5(Density.StrongLevel5),
    UsePrinterSetting(Density.UsePrinterSetting);

    companion object {
        fun toPrinter(value: RJPrintSettingsDensity) = value.densityValue

        /**
         * Reverses toPrinter. Any Density value not listed here falls back to Neutral instead of
         * throwing.
         */
        fun fromPrinter(value: Density) = when (value) {
            Density.WeakLevel5 -> WeakLevel5
            Density.WeakLevel4 -> WeakLevel4
            Density.WeakLevel3 -> WeakLevel3
            Density.WeakLevel2 -> WeakLevel2
            Density.WeakLevel1 -> WeakLevel1
            Density.Neutral -> Neutral
            Density.StrongLevel1 -> StrongLevel1
            Density.StrongLevel2 -> StrongLevel2
            Density.StrongLevel3 -> StrongLevel3
            Density.StrongLevel4 -> StrongLevel4
            Density.StrongLevel5 -> StrongLevel5
            Density.UsePrinterSetting -> UsePrinterSetting
            else -> Neutral
        }

        /**
         * The match is exact and case-sensitive on the constant names, so fromString(x.name)
         * returns x. Any other text, such as "neutral", gives Neutral.
         */
        fun fromString(value: String) = when (value) {
            "WeakLevel5" -> WeakLevel5
            "WeakLevel4" -> WeakLevel4
            "WeakLevel3" -> WeakLevel3
            "WeakLevel2" -> WeakLevel2
            "WeakLevel1" -> WeakLevel1
            "Neutral" -> Neutral
            "StrongLevel1" -> StrongLevel1
            "StrongLevel2" -> StrongLevel2
            "StrongLevel3" -> StrongLevel3
            "StrongLevel4" -> StrongLevel4
            "StrongLevel5" -> StrongLevel5
            "UsePrinterSetting" -> UsePrinterSetting
            else -> Neutral
        }
    }
}
