/*
 * Lists media types by lowercase strings. fromString matches them ignoring case and returns null
 * for unknown text.
 */
package com.bravetix.zebraplugin

enum class EzplMediaType(val value: String) {
    Continuous("continuous"),
    Gap("gap/notch"),
    Mark("mark");

    companion object {
        fun fromString(value: String): EzplMediaType? {
            return EzplMediaType.values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
