/*
 * Lists channel kinds by the string stored in Channel JSON. fromString matches that string
 * ignoring case and returns null when nothing matches.
 */
package com.bravetix.zebraplugin

enum class ChannelType(val value: String) {
    BLUETOOTH_M_FI("BluetoothMFi"),
    WIFI("WiFi"),
    BLUETOOTH_LOW_ENERGY("BluetoothLowEnergy");

    companion object {
       fun fromString(value: String): ChannelType? {
           return ChannelType.values().find { it.value.equals(value, ignoreCase = true) }
       }
    }
}
