/*
 * Maps channel kinds to the string names used in JSON and to the printer SDK's channel types, in
 * both directions.
 */
package com.bravetix.brotherplugin

enum class ChannelType(val type: String) {
    BLUETOOTH_MFI("BluetoothMFi"),
    WIFI("WiFi"),
    BLUETOOTH_LOW_ENERGY("BluetoothLowEnergy"),;

    /**
     * Returns the wire name, so a value put into a JSONObject and read back through fromString
     * round-trips.
     */
    override fun toString(): String {
        return type
    }

    fun toJson(): String {
        return type
    }

    companion object {
        /**
         * Any unrecognized name falls back to WIFI.
         */
        fun fromString(value: String): ChannelType {
            return when (value) {
                "BluetoothMFi" -> BLUETOOTH_MFI
                "WiFi" -> WIFI
                "BluetoothLowEnergy" -> BLUETOOTH_LOW_ENERGY
                else -> WIFI
            }
        }

        /**
         * SDK types other than the three listed also become WIFI.
         */
        fun fromPrinter(value: com.obvovan.sdk.lmprinter.Channel.ChannelType): ChannelType {
            return when (value) {
                com.obvovan.sdk.lmprinter.Channel.ChannelType.Bluetooth -> BLUETOOTH_MFI
                com.obvovan.sdk.lmprinter.Channel.ChannelType.Wifi -> WIFI
                com.obvovan.sdk.lmprinter.Channel.ChannelType.BluetoothLowEnergy -> BLUETOOTH_LOW_ENERGY
                else -> WIFI
            }
        }
    }
}
