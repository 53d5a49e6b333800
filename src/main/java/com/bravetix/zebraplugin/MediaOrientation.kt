/*
 * Enum whose value holds the short code for each orientation; fromString matches that code
 * ignoring case and returns null when nothing matches.
 */
package com.bravetix.zebraplugin

enum class MediaOrientation(val value: String) {
    Normal("nor"),
    Inverted("inv");

    companion object {
        fun fromString(value: String): MediaOrientation? {
            for (mediaOrientation in MediaOrientation.entries) {
                if (mediaOrientation.value.equals(value, ignoreCase = true)) {
                    return mediaOrientation
                }
            }

            return null
        }
    }
}
