// Stand-in for the Brother printer SDK (served by no registry): a way to reach one printer.
package com.obvovan.sdk.lmprinter

import android.bluetooth.BluetoothAdapter
import android.content.Context

/** channelInfo is the IP address (Wifi), the MAC address (Bluetooth) or the local name (BLE). */
class Channel private constructor(
    val channelType: ChannelType,
    val channelInfo: String,
    internal val adapter: BluetoothAdapter? = null,
) {
    enum class ChannelType { Bluetooth, Wifi, BluetoothLowEnergy }
    enum class ExtraInfoKey { ModelName, SerialNubmer, MACAddress, NodeName, Location }

    val extraInfo = HashMap<ExtraInfoKey, String>()

    companion object {
        fun newWifiChannel(ipAddress: String) = Channel(ChannelType.Wifi, ipAddress)

        fun newBluetoothChannel(macAddress: String?, adapter: BluetoothAdapter?) =
            Channel(ChannelType.Bluetooth, macAddress ?: "", adapter)

        fun newBluetoothLowEnergyChannel(localName: String?, context: Context, adapter: BluetoothAdapter?) =
            Channel(ChannelType.BluetoothLowEnergy, localName ?: "", adapter)
    }
}
