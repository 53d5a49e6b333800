/*
 * Lists the print methods, direct or thermal. fromString looks them up ignoring case and returns
 * null for unknown text.
 */
package com.bravetix.zebraplugin

enum class EzplPrintMethod(val value: String) {
    Direct("direct"),
    Thermal("thermal");

    companion object {
        fun fromString(value: String): EzplPrintMethod? {
            return EzplPrintMethod.values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
