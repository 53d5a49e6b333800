/*
 * Converts paper kinds between plain strings, this plugin enum and the SDK's
 * CustomPaperSize.PaperKind. fromString parses strings, fromPrinter reads SDK values and toPrinter
 * maps back to the SDK, and the two reading directions fall back to ROLL for anything they don't
 * recognise.
 */
package com.bravetix.brotherplugin

import com.obvovan.sdk.lmprinter.setting.CustomPaperSize

enum class CustomPaperSizePaperKind(val type:String) {
    ROLL("roll"),
    DIE_CUT("DieCut"),
    MARK_ROLL("MarkRoll"),
    BY_FILE("ByFile");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "diecut" or "Roll" both come back as ROLL.
         */
        fun fromString(value: String) : CustomPaperSizePaperKind {
            return when(value) {
                "roll" -> ROLL
                "MarkRoll" -> MARK_ROLL
                "ByFile" -> BY_FILE
                "DieCut" -> DIE_CUT
                else -> ROLL
            }
        }

        /**
         * The else branch covers any SDK kind that has no counterpart here, turning it into ROLL.
         */
        fun fromPrinter(value: CustomPaperSize.PaperKind) : CustomPaperSizePaperKind {
            return when(value) {
                CustomPaperSize.PaperKind.ByFile -> BY_FILE
                CustomPaperSize.PaperKind.DieCut -> DIE_CUT
                CustomPaperSize.PaperKind.MarkRoll -> MARK_ROLL
                CustomPaperSize.PaperKind.Roll -> ROLL
                else -> ROLL
            }
        }

        /**
         * This when has no else, so it must name every constant: adding one to the enum breaks the
         * build here until it is mapped.
         */
        fun toPrinter(value: CustomPaperSizePaperKind) : CustomPaperSize.PaperKind {
            return when(value){
                ROLL -> CustomPaperSize.PaperKind.Roll
                DIE_CUT -> CustomPaperSize.PaperKind.DieCut
                MARK_ROLL -> CustomPaperSize.PaperKind.MarkRoll
                BY_FILE -> CustomPaperSize.PaperKind.ByFile
            }
        }
    }
}
