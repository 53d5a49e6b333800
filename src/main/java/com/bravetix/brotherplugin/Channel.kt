/*
 * Describes a printer connection as plain data that moves between JSON, the printer SDK's channel
 * type and back. fromJson and fromPrinter build it, and toJson serializes it with its nested extra
 * info. toPrinter turns it into a live SDK channel by channel type, taking the Bluetooth adapter
 * from the given Context for both Bluetooth kinds.
 */
package com.bravetix.brotherplugin

import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.Log
import org.json.JSONObject

data class Channel (
    var id: String,
    var channelType: ChannelType? = null,
    var channelInfo: String? = null,
    var extraInfo: ChannelExtraInfo? = null,
) {

    /**
     * Log tag, declared as a body property, so each instance holds its own copy.
     */
    val TAG = "BRLMChannel"

    companion object {
        fun fromJson(jsonString: String): Channel {
            return fromJson(JSONObject(jsonString))
        }

        fun fromJson(json: JSONObject): Channel {
            val extraInfo = json.optJSONObject("extraInfo")
            // Missing keys become empty strings, and an unknown or absent channel type falls back
            // to WIFI through ChannelType.fromString.
            return Channel(
                id = json.optString("id"),
                channelType = ChannelType.fromString(json.optString("channelType")),
                channelInfo = json.optString("channelInfo"),
                extraInfo = if (extraInfo != null) ChannelExtraInfo.fromJson(extraInfo) else null,
            )
        }

        fun fromPrinter(value: com.obvovan.sdk.lmprinter.Channel): Channel {
            // The SDK channel supplies no id, so the result gets a blank one.
            return Channel(
                id = "",
                channelType = ChannelType.fromPrinter(value.channelType),
                channelInfo = value.channelInfo,
                extraInfo = ChannelExtraInfo.fromPrinter(value.extraInfo),
            )
        }
    }

    fun toJson(): String {
        val o = JSONObject()
        o.put("id", id)
        // A null channelType or extraInfo removes the key instead of writing null; a set type is
        // written through ChannelType.toString, which gives its wire name.
        o.put("channelType", channelType)
        o.put("channelInfo", channelInfo)
        o.put("extraInfo", extraInfo?.toJsonObj())
        return o.toString()
    }

    // Returns null when no channel type is set
    fun toPrinter(context: Context): com.obvovan.sdk.lmprinter.Channel? {
        return when (channelType) {
            ChannelType.WIFI -> {
                Log.d(TAG, "creating WiFi channel with IP: " + channelInfo)
                // A null address becomes an empty string here, while the Bluetooth branches pass
                // channelInfo through unchanged.
                com.obvovan.sdk.lmprinter.Channel.newWifiChannel(channelInfo ?: "")
            }
            ChannelType.BLUETOOTH_MFI -> {
                val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val adapter = manager.adapter
                Log.d(TAG, "creating BT channel with name: " + channelInfo)
                com.obvovan.sdk.lmprinter.Channel.newBluetoothChannel(channelInfo, adapter)
            }
            ChannelType.BLUETOOTH_LOW_ENERGY-> {
                Log.d(TAG, "extraInfo: " + extraInfo)
                val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val adapter = manager.adapter
                Log.d(TAG, "creating BLE channel with serial number: " + channelInfo)
                com.obvovan.sdk.lmprinter.Channel.newBluetoothLowEnergyChannel(channelInfo, context, adapter)
            }
            else -> null
        }
    }
}
