/*
 * Enum whose value holds the media type text; fromString matches it ignoring case and returns null
 * when nothing matches.
 */
package com.bravetix.zebraplugin

enum class MediaType(val value: String) {
    Label("label"),
    Journal("journal");

    companion object {
        fun fromString(value: String): MediaType? {
            for (mediaType in MediaType.entries) {
                if (mediaType.value.equals(value, ignoreCase = true)) {
                    return mediaType
                }
            }

            return null
        }
    }
}
