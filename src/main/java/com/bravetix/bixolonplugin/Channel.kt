/*
 * Models one connection channel (id, transport type, display text, optional extra details) and
 * converts it to and from JSONObject. fromJson reverses toJson and matches the type by its string
 * value, while the factories build a channel from a BluetoothDevice or a Wi-Fi address string. The
 * type is fixed by the constructor because its setter is private.
 */
package com.bravetix.bixolonplugin

import android.bluetooth.BluetoothDevice
import org.json.JSONObject

data class Channel(
    val id: String,
    private var _channelType: ChannelType? = null,
    val channelInfo: String? = null,
    val extraInfo: ChannelExtraInfo? = null
) {
    var channelType: ChannelType?
        get() = _channelType
        private set(value) {
            _channelType = value
        }

    /**
     * Null fields are left out of the output, since JSONObject.put with a null value removes the
     * key.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("channelType", channelType?.value)
        json.put("channelInfo", channelInfo)
        json.put("extraInfo", extraInfo?.toJson())
        return json
    }

    override fun toString(): String = toJson().toString()

    companion object {
        // A missing "id" throws JSONException, an unknown or missing channelType yields null, and
        // a missing channelInfo becomes an empty string.
        fun fromJson(json: JSONObject): Channel {
            return Channel(
                id = json.getString("id"),
                _channelType = ChannelType.fromString(json.optString("channelType")),
                channelInfo = json.optString("channelInfo"),
                extraInfo = json.optJSONObject("extraInfo")?.let { ChannelExtraInfo.fromJson(it) }
            )
        }

        // The device address fills both the id and the serial number.
        fun fromBtDevice(device: BluetoothDevice, isBle: Boolean = false): Channel {
            return Channel(
                id = device.address,
                _channelType = if(isBle)
                                ChannelType.BLUETOOTH_LOW_ENERGY
                            else
                                ChannelType.BLUETOOTH_M_FI,
                channelInfo = device.name,
                extraInfo = ChannelExtraInfo(
                    modelName = device.name,
                    serialNumber = device.address,
                    port = null
                )
            )
        }
        fun fromWifiDevice(device: String): Channel {
            return Channel(
                id = device,
                _channelType = ChannelType.WIFI,
                channelInfo = device,
                extraInfo = ChannelExtraInfo(
                    modelName = "",
                    serialNumber = device,
                    port = null
                )
            )
        }
    }
}
