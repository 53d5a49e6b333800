/*
 * Lists label and journal media with lowercase names; fromString matches ignoring case and returns
 * null otherwise.
 */
package com.bravetix.bixolonplugin

enum class MediaType(val value: String) {
    Label("label"),
    Journal("journal");

    companion object {
        fun fromString(value: String): MediaType? {
            return values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
