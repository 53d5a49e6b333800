/*
 * Lists print modes by lowercase strings that can contain spaces. fromString compares the whole
 * string ignoring case, so the spacing must match exactly, and unknown text gives null.
 */
package com.bravetix.zebraplugin

enum class EzplPrintMode(val value: String) {
    TearOff("tear off"),
    PeelOff("peel off"),
    Rewind("rewind"),
    Cutter("cutter"),
    DelayedCut("delayed cut"),
    LinerlessPeel("linerless peel"),
    LinerlessRewind("linerless rewind"),
    LinerlessTear("linerless tear"),
    Applicator("applicator"),
    LinerlessCut("linerless cut"),
    LinerlessDlyCut("linrless dly cut");

    companion object {
        fun fromString(value: String): EzplPrintMode? {
            return EzplPrintMode.values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
