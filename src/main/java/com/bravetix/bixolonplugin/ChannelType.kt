/*
 * Lists the transport types with their JSON string form; fromString matches that form ignoring
 * case and returns null when nothing matches.
 */
package com.bravetix.bixolonplugin

enum class ChannelType(val value: String) {
    BLUETOOTH_M_FI("BluetoothMFi"),
    WIFI("WiFi"),
    BLUETOOTH_LOW_ENERGY("BluetoothLowEnergy");

    companion object {
        fun fromString(value: String): ChannelType? {
            return values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
